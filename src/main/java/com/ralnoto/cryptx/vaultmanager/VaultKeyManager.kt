/*
 * Derives and holds the vault's keys and provides the AES-GCM and HMAC-SHA256 helpers the other
 * vault classes use. A random 256-bit data key is stored in vault/dek.bin, encrypted under the
 * session key. Every other key is derived from it by HMAC-SHA256: the data key yields prk, and prk
 * with a fixed label yields the name, metadata or per-file key. All keys are lazy, so the session
 * key must be available before the first key is read.
 */
package com.ralnoto.cryptx.vaultmanager

import android.content.Context
import android.util.Base64
import com.ralnoto.cryptx.crypto.SessionKeyManager
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class VaultKeyManager(private val context: Context) {
    private val AES_MODE = "AES/GCM/NoPadding"
    private val GCM_TAG_BITS = 128
     /**
      * Public so VaultMetadataManager can check blob sizes; every blob from encryptAes starts with
      * this many IV bytes.
      */
     val IV_BYTES = 12

    val vaultDir = File(context.filesDir, "vault").apply { mkdirs() }
    val dekFile = File(vaultDir, "dek.bin")

    val dek: SecretKey by lazy { loadOrCreateDek() }
    /**
     * prk is an HMAC keyed by the raw data-key bytes, so reading it forces the data key to load.
     * Each key below MACs prk with a different label, which makes the keys distinct even though
     * they share one source.
     */
    val prk:  ByteArray by lazy { hmacSha256(dek.encoded, "KDF".toByteArray()) }
    val filenameKeyBytes: ByteArray by lazy { hmacSha256(prk, "NAME".toByteArray()) }
    val metaKey: SecretKey by lazy { val b = hmacSha256(prk, "META".toByteArray()).copyOf(32); SecretKeySpec(b, "AES") }

    // --- per-file AES key (HKDF-like) ---
    fun fileKey(token: String): SecretKey {
        // The same token always yields the same key, so a file stays decryptable as long as the
        // data key and its token are unchanged.
        val info = "FILE:$token".toByteArray(StandardCharsets.UTF_8)
        val key32 = hmacSha256(prk, info).copyOf(32)
        return SecretKeySpec(key32, "AES")
    }

    fun fileToken(folderName: String?, filename: String): String {
        // A null or empty folder drops out, so ("docs", "a.txt") gives "docs/a.txt" and ("",
        // "a.txt") gives "a.txt".
        val full = listOfNotNull(folderName?.takeIf { it.isNotEmpty() }, filename).joinToString("/")
        val mac = Mac.getInstance("HmacSHA256").apply {
            init(SecretKeySpec(filenameKeyBytes, "HmacSHA256"))
        }
        val tag = mac.doFinal(full.toByteArray(StandardCharsets.UTF_8))
        // The 32-byte tag encodes to 44 characters using '-' and '_' with one '=' pad, so the
        // token can serve as a file name.
        return Base64.encodeToString(tag, Base64.URL_SAFE or Base64.NO_WRAP)
    }


    private fun loadOrCreateDek(): SecretKey {
        val accountKey = SessionKeyManager.getSessionKey()
            ?: throw IllegalStateException("Session key not available")
        // An existing blob must decrypt under the current session key; a different session key
        // makes decryptAes throw rather than return a new data key.
        if (dekFile.exists()) {
            val enc = dekFile.readBytes()
            val raw = decryptAes(enc, accountKey)
            return SecretKeySpec(raw, "AES")
        } else {
            val k = generateAesKey(256)
            val rawBytes = k.encoded
            // produce blob: [iv || ciphertext with GCM tag]
            val blob = encryptAes(rawBytes, accountKey)
            // A 32-byte key gives a 60-byte file: 12 bytes of IV, 32 of ciphertext and 16 of tag.
            dekFile.writeBytes(blob)
            return k
        }
    }
    private fun generateAesKey(bits: Int): SecretKey =
        KeyGenerator.getInstance("AES").apply { init(bits, SecureRandom()) }.generateKey()

    // ------ AES-GCM helpers ------
    fun encryptAes(plain: ByteArray, key: SecretKey, aad: ByteArray? = null): ByteArray {
        // A fresh random IV is drawn on each call, and the output size is 12 + plaintext size +
        // 16.
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(AES_MODE).apply {
            init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
            if (aad != null) updateAAD(aad)
        }
        val ct = cipher.doFinal(plain)
        return iv + ct
    }

    fun decryptAes(ivPlusCt: ByteArray, key: SecretKey, aad: ByteArray? = null): ByteArray {
        // The blob must hold at least the 12-byte IV and 16-byte tag; exactly 28 bytes is an empty
        // plaintext.
        if (ivPlusCt.size < IV_BYTES + GCM_TAG_BITS / 8) {
            throw IOException("Ciphertext too short for GCM (size=${ivPlusCt.size})")
        }
        val iv = ivPlusCt.copyOfRange(0, IV_BYTES)
        val ct = ivPlusCt.copyOfRange(IV_BYTES, ivPlusCt.size)
        val cipher = Cipher.getInstance(AES_MODE).apply {
            init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
            // The AAD must equal what encryptAes was given, otherwise the tag check in doFinal
            // fails.
            if (aad != null) updateAAD(aad)
        }
        try {
            return cipher.doFinal(ct)
        } catch (e: AEADBadTagException) {
            throw AEADBadTagException("GCM authentication failed: possible wrong key/AAD or corrupted file. ${e.message}")
        }
    }

    fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray  =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }
            .doFinal(data)
}
