package com.ralnoto.cryptx.crypto

import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The text cipher behind the encrypt and decrypt screens. Algorithms, transformations and key
 * sizes are the names of R.array.*_list. Keys and IVs travel as Base64; ciphertext as Base64 or
 * lowercase hex. Failures a user can cause (empty fields, a key or IV of the wrong length, malformed
 * input, a wrong key) are thrown as an IllegalArgumentException whose message can be shown as it
 * is; what the cipher itself refuses comes as a GeneralSecurityException.
 */
object TextCipher {

    /** ECB is the only mode of the lists that works without an IV. */
    fun needsIv(transformation: String): Boolean = !transformation.contains("/ECB/")

    /**
     * IV length in bytes: the 12-byte nonce of GCM and ChaCha20-Poly1305, otherwise one cipher
     * block (16 for AES, 8 for DES, DESede and Blowfish), and 0 for ECB.
     */
    fun ivSize(algorithm: String, transformation: String): Int = when {
        !needsIv(transformation) -> 0
        transformation.contains("/GCM/") || transformation.startsWith("ChaCha20") -> 12
        algorithm == "AES" -> 16
        else -> 8
    }

    /** A fresh random key of keySize bits, Base64. */
    fun generateKey(algorithm: String, keySize: Int): String {
        val generator = KeyGenerator.getInstance(algorithm)
        generator.init(keySize)
        return Base64.getEncoder().encodeToString(generator.generateKey().encoded)
    }

    /**
     * Encrypts plainText (UTF-8). An empty ivText gets a random IV when the mode needs one.
     * Returns the output (Base64 or hex) and the IV used (Base64, empty for ECB).
     */
    fun encrypt(
        algorithm: String,
        transformation: String,
        keyText: String,
        ivText: String,
        plainText: String,
        base64: Boolean
    ): Pair<String, String> {
        require(plainText.isNotEmpty()) { "Input text cannot be empty" }
        val key = parseKey(algorithm, keyText)
        val iv = when {
            !needsIv(transformation) -> ByteArray(0)
            ivText.isBlank() -> ByteArray(ivSize(algorithm, transformation)).also { SecureRandom().nextBytes(it) }
            else -> parseIv(algorithm, transformation, ivText)
        }
        val cipher = Cipher.getInstance(transformation)
        init(cipher, Cipher.ENCRYPT_MODE, key, transformation, iv)
        val sealed = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        val output = if (base64) Base64.getEncoder().encodeToString(sealed) else sealed.toHex()
        return output to Base64.getEncoder().encodeToString(iv)
    }

    /** Decrypts input (Base64 or hex as base64 says) back to its UTF-8 text. */
    fun decrypt(
        algorithm: String,
        transformation: String,
        keyText: String,
        ivText: String,
        input: String,
        base64: Boolean
    ): String {
        require(input.isNotBlank()) { "Input text cannot be empty" }
        val key = parseKey(algorithm, keyText)
        val iv = if (needsIv(transformation)) {
            require(ivText.isNotBlank()) { "Enter the IV used for encryption" }
            parseIv(algorithm, transformation, ivText)
        } else {
            ByteArray(0)
        }
        val sealed = if (base64) decodeBase64(input, "Input") else input.hexToBytes()
        val cipher = Cipher.getInstance(transformation)
        init(cipher, Cipher.DECRYPT_MODE, key, transformation, iv)
        // Bad padding and a failed GCM/Poly1305 tag both mean the key, IV or ciphertext is wrong.
        val plain = try {
            cipher.doFinal(sealed)
        } catch (e: GeneralSecurityException) {
            throw IllegalArgumentException("Decryption failed: wrong key, IV or ciphertext")
        }
        return String(plain, Charsets.UTF_8)
    }

    private fun init(cipher: Cipher, mode: Int, key: SecretKeySpec, transformation: String, iv: ByteArray) {
        when {
            iv.isEmpty() -> cipher.init(mode, key)
            transformation.contains("/GCM/") -> cipher.init(mode, key, GCMParameterSpec(128, iv))
            else -> cipher.init(mode, key, IvParameterSpec(iv))
        }
    }

    // The key length is checked against the algorithm, not the selected key size, so a key made
    // with another size of the same algorithm still works.
    private fun parseKey(algorithm: String, keyText: String): SecretKeySpec {
        require(keyText.isNotBlank()) { "Enter or generate a key first" }
        val bytes = decodeBase64(keyText, "Key")
        val (fits, expected) = when (algorithm) {
            "AES" -> (bytes.size == 16 || bytes.size == 24 || bytes.size == 32) to "16, 24 or 32"
            "DES" -> (bytes.size == 8) to "8"
            "DESede" -> (bytes.size == 24) to "24"
            "Blowfish" -> (bytes.size in 4..56) to "4 to 56"
            "ChaCha20" -> (bytes.size == 32) to "32"
            else -> throw IllegalArgumentException("Unsupported algorithm: $algorithm")
        }
        require(fits) { "$algorithm keys must be $expected bytes, this one has ${bytes.size}" }
        return SecretKeySpec(bytes, algorithm)
    }

    private fun parseIv(algorithm: String, transformation: String, ivText: String): ByteArray {
        val bytes = decodeBase64(ivText, "IV")
        val size = ivSize(algorithm, transformation)
        require(bytes.size == size) { "The IV of $transformation must be $size bytes, this one has ${bytes.size}" }
        return bytes
    }

    private fun decodeBase64(text: String, what: String): ByteArray = try {
        Base64.getDecoder().decode(text.trim())
    } catch (e: IllegalArgumentException) {
        throw IllegalArgumentException("$what is not valid Base64")
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    private fun String.hexToBytes(): ByteArray {
        val hex = trim()
        require(hex.length % 2 == 0 && hex.all { it in '0'..'9' || it.lowercaseChar() in 'a'..'f' }) {
            "Input is not valid hex"
        }
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }
}
