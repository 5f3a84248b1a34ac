/*
 * Stores each vault entry's metadata as JSON encrypted under metaKey in vault/<token>.meta, with
 * the token also passed as AAD. Writes go to a temporary file that is synced and then renamed over
 * the target. Reads authenticate the blob before parsing it. Listing reads every .meta file and
 * skips any that fail.
 */
package com.ralnoto.cryptx.vaultmanager

import android.util.Log
import com.ralnoto.cryptx.data.VaultMetadata
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import javax.crypto.AEADBadTagException
import org.json.JSONException

class VaultMetadataManager(private val keyManager: VaultKeyManager) {
    private val vaultDir: File = keyManager.vaultDir
    private val charset: Charset = Charsets.UTF_8
    private val ivBytes = keyManager.IV_BYTES

    // Save metadata encrypted with metaKey
    @Throws(IOException::class, JSONException::class)
    fun saveMetadata(token: String, metadata: VaultMetadata) {
        val out = File(vaultDir, "$token.meta")
        val tmp = File(vaultDir, "$token.meta.tmp")
        val json = metadata.toJson().toByteArray(charset)

        // Using the token as AAD ties the blob to its file name, so a .meta file copied under
        // another token fails authentication.
        val blob = keyManager.encryptAes(
            json,
            keyManager.metaKey,
            aad = token.toByteArray(charset)
        )

        FileOutputStream(tmp).use {
            it.write(blob)
            it.fd.sync()
        }

        // If the rename fails, the temp file is removed and any existing .meta is left as it was.
        if (!tmp.renameTo(out)) {
            tmp.delete()
            throw IOException("Atomic move failed for ${out.name}")
        }
    }

    @Throws(IOException::class, JSONException::class)
    fun readMetadata(token: String): VaultMetadata? {
        val file = File(vaultDir, "$token.meta")
        if (!file.exists()) throw IOException("metadata not found: ${file.absolutePath}")

        val ivPlusCt = file.readBytes()
        // Blobs of 28 bytes or fewer are rejected here, so at least one byte of encrypted JSON is
        // required.
        if (ivPlusCt.size <= ivBytes + 16) {
            throw IOException("metadata file too small or corrupted: size=${ivPlusCt.size}")
        }

        try {
            val decryptedJson = keyManager.decryptAes(
                ivPlusCt,
                keyManager.metaKey,
                aad = token.toByteArray(charset)
            )
            return VaultMetadata.fromJson(String(decryptedJson, charset))
        } catch (e: AEADBadTagException) {
            Log.e("VaultMetadata", "AEADBadTag for token=$token file=${file.absolutePath} size=${ivPlusCt.size}", e)
            throw SecurityException("Failed to decrypt metadata for token=$token — authentication failed; file may be corrupt or keys changed.")
        }
    }


    // List all metadata
    fun listAllMetadata(): List<VaultMetadata> =
        vaultDir.listFiles { f -> f.isFile && f.extension == "meta" }
            ?.mapNotNull {
                val token = it.name.removeSuffix(".meta")
                try {
                    readMetadata(token)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } ?: emptyList()


    /**
     * The result of delete is ignored, so a missing file is not an error.
     */
    fun deleteMetadata(token: String) {
        File(vaultDir, "$token.meta").delete()
    }
}
