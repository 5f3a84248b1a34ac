package com.ralnoto.cryptx.crypto

import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

private const val SALT_SIZE = 16
/**
 * Twelve bytes is the standard GCM nonce length.
 */
private const val IV_SIZE = 12
private const val ITERATIONS = 310_000
private const val KEY_LENGTH = 256
private const val TRANSFORMATION = "AES/GCM/NoPadding"

/**
 * Turns a passphrase into the session key. PBKDF2 stretches passphrase + salt into an AES key; a
 * fixed check value sealed under that key lets a later start tell a right passphrase from a wrong
 * one without storing the key. Derivation is slow on purpose, so call it off the main thread.
 */
class PinCryptoManager {
    private val random = SecureRandom()

    fun generateSalt(): ByteArray = ByteArray(SALT_SIZE).also { random.nextBytes(it) }

    // The same passphrase and salt always give the same key, so the vault opens on every start.
    fun deriveKey(passphrase: String, salt: ByteArray): SecretKey {
        val spec = PBEKeySpec(passphrase.toCharArray(), salt, ITERATIONS, KEY_LENGTH)
        try {
            val raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
            return SecretKeySpec(raw, "AES")
        } finally {
            spec.clearPassword()
        }
    }

    // Layout is [IV_SIZE-byte IV || ciphertext || 16-byte tag]; a fresh IV on every call.
    fun sealCheck(key: SecretKey): ByteArray {
        val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
        return iv + cipher.doFinal(CHECK_VALUE)
    }

    /**
     * Returns the derived key when passphrase opens sealedCheck, null when it does not. A wrong key
     * fails the GCM tag, which surfaces as AEADBadTagException.
     */
    fun unlock(passphrase: String, salt: ByteArray, sealedCheck: ByteArray): SecretKey? {
        val key = deriveKey(passphrase, salt)
        val iv = sealedCheck.copyOfRange(0, IV_SIZE)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
        return try {
            val plain = cipher.doFinal(sealedCheck, IV_SIZE, sealedCheck.size - IV_SIZE)
            if (plain.contentEquals(CHECK_VALUE)) key else null
        } catch (e: AEADBadTagException) {
            null
        }
    }

    private companion object {
        const val GCM_TAG_BITS = 128
        val CHECK_VALUE = "CRYPTX_PASSPHRASE_CHECK".toByteArray(Charsets.UTF_8)
    }
}
