/*
 * Stores, reads, exports and deletes encrypted files in a vault directory, naming each file on
 * disk by a token that keyManager derives from the folder and file name. addFile encrypts a stream
 * with AES-CTR under a per-token key and writes the IV, ciphertext and an HMAC-SHA256 tag to a
 * temp file, renames it into place, then saves the metadata. readFileTo checks the tag in a full
 * first pass, then decrypts in a second pass. readFileBytes and downloadFile build on readFileTo,
 * and downloadFile streams the plaintext through a pipe from a background coroutine. Folder
 * methods work on plain directories under vaultDir plus a token-named .meta record.
 */
package com.ralnoto.cryptx.vaultmanager

import android.content.Context
import android.net.Uri
import com.ralnoto.cryptx.AppFileManager
import com.ralnoto.cryptx.data.VaultMetadata
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class   VaultFileManager(
    private val keyManager: VaultKeyManager,
    private val metadataManager: VaultMetadataManager,
) {
    private val vaultDir: File = keyManager.vaultDir
    /**
     * Used as the read buffer size and as the pipe capacity in downloadFile: 65,536 bytes.
     */
    private val DEFAULT_BUF = 64 * 1024
    /**
     * Limit of 8,388,608 bytes for readFileBytes; CTR adds no padding, so this also bounds the
     * plaintext array it returns.
     */
    private val MAX_IN_MEMORY_BYTES: Long = 8L * 1024 * 1024

    // Data file layout: IV (16 bytes) || AES-CTR ciphertext || HMAC-SHA256 tag over IV and ciphertext
    fun addFile(input: InputStream, metadata: VaultMetadata, overwrite: Boolean = false) {
        val token = keyManager.fileToken(metadata.folderName, metadata.fileName)
        val metaFile = File(vaultDir, "$token.meta")
        val finalDataFile = File(vaultDir, "$token.bin")
        // With overwrite false, an existing .meta or .bin blocks the write. With overwrite true,
        // the old .bin stays readable until the rename replaces it.
        if (!overwrite && (metaFile.exists() || finalDataFile.exists()))
            throw IOException("File already exists")

        val tmpDataFile = File(vaultDir, "$token.bin.tmp")
        if (tmpDataFile.exists()) tmpDataFile.delete()

        val fk = keyManager.fileKey(token)
        // The MAC key is HMAC-SHA256 of prk over "HMAC:" plus the token; readFileTo derives it
        // identically, so changing this label would fail verification for every stored file.
        val macKey = keyManager.hmacSha256(keyManager.prk, "HMAC:$token".toByteArray())
        val macSpec = SecretKeySpec(macKey, "HmacSHA256")
        val hmac = Mac.getInstance("HmacSHA256").apply { init(macSpec) }

        // Records whether the new .bin has taken the final name, which decides what the catch
        // block removes.
        var moved = false
        try {
            val fos = FileOutputStream(tmpDataFile)
            try {
                // A fresh random IV is drawn for each write; it is stored in clear and fed to the
                // MAC first, so the tag covers it.
                val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
                fos.write(iv); hmac.update(iv)

                // The cipher writes through this wrapper, so the MAC sees exactly the ciphertext
                // bytes, in file order.
                val hmacOut = HmacUpdatingOutputStream(fos, hmac)
                val cipher = Cipher.getInstance("AES/CTR/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, fk, IvParameterSpec(iv))
                // Closing the CipherOutputStream emits any final cipher output; the wrapper's
                // close only flushes, so fos stays open for the tag.
                CipherOutputStream(hmacOut, cipher).use { cos ->
                    val buf = ByteArray(32 * 1024)
                    var r: Int
                    while (input.read(buf).also { r = it } != -1) {
                        cos.write(buf, 0, r)
                    }
                }

                // Written straight to fos, bypassing the wrapper, so the tag is not fed into its
                // own MAC.
                fos.write(hmac.doFinal()) // append tag
                // The data is synced to disk before it takes the final name.
                fos.fd.sync()
            } finally {
                try { fos.close() } catch (ignored: Throwable) {}
            }

            // renameTo reports failure by returning false rather than throwing.
            if (!tmpDataFile.renameTo(finalDataFile)) {
                tmpDataFile.delete()
                throw IOException("Failed to move temp data file to final location")
            }
            moved = true

            // Metadata is saved only after the data is in place; if saving throws, the catch
            // deletes the .bin just moved in.
            metadataManager.saveMetadata(token, metadata)

        } catch (e: Exception) {
            val tmp = File(vaultDir, "$token.bin.tmp")
            if (tmp.exists()) tmp.delete()
            // Only a data file this call moved into place is removed; before the rename it is
            // still the previous, good one.
            val dat = File(vaultDir, "$token.bin")
            if (moved && dat.exists()) dat.delete()

            // The first exception is kept as the cause; the "already exists" check sits outside
            // this try and is thrown unwrapped.
            throw IOException("Failed to add file into vault: ${e.message}", e)
        }
    }

    /**
     * Returns the plaintext byte count. It flushes out but never closes it, so the caller owns the
     * stream.
     */
    fun readFileTo(fileName: String, folderName: String = "", out: OutputStream): Long {
        val token = keyManager.fileToken(folderName, fileName)
        val file = File(vaultDir, "$token.bin")
        if (!file.exists()) throw FileNotFoundException("File not found: ${file.absolutePath}")

        val fk = keyManager.fileKey(token)
        val macKey = keyManager.hmacSha256(keyManager.prk, "HMAC:$token".toByteArray())
        val macSpec = SecretKeySpec(macKey, "HmacSHA256")
        val hmac = Mac.getInstance("HmacSHA256").apply { init(macSpec) }

        // A first pass checks the tag over the IV and ciphertext, so no plaintext of an altered
        // file reaches out.
        FileInputStream(file).use { input ->
            val buf = ByteArray(DEFAULT_BUF)
            // Example: a 100-byte plaintext is stored as 16 + 100 + 32 = 148 bytes, so 116 bytes
            // of IV and ciphertext are hashed; any file under 48 bytes is rejected.
            var remaining = file.length() - hmac.macLength
            if (remaining < 16) throw IOException("Corrupt file (length)")
            while (remaining > 0) {
                val r = input.read(buf, 0, minOf(buf.size.toLong(), remaining).toInt())
                if (r == -1) throw IOException("Unexpected EOF")
                hmac.update(buf, 0, r)
                remaining -= r
            }
            val tag = ByteArray(hmac.macLength)
            if (input.read(tag) != tag.size) throw IOException("Failed to read HMAC tag")
            // doFinal also resets the Mac, so the second pass reuses the same instance from a
            // clean state.
            if (!MessageDigest.isEqual(hmac.doFinal(), tag)) {
                throw SecurityException("HMAC verification failed: file corrupted or wrong key")
            }
        }

        FileInputStream(file).use { input ->
            val iv = ByteArray(16).also { if (input.read(it) != 16) throw IOException("Failed to read IV") }
            // The IV is fed into the reset Mac first, matching the order addFile used.
            hmac.update(iv)

            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, fk, IvParameterSpec(iv))

            // Same example: 148 − 16 − 32 = 100 ciphertext bytes to decrypt.
            val totalCipherBytes = file.length() - 16 - hmac.macLength
            if (totalCipherBytes < 0) throw IOException("Corrupt file (length)")

            val buf = ByteArray(DEFAULT_BUF)
            var remaining = totalCipherBytes
            var totalWritten: Long = 0

            while (remaining > 0) {
                val toRead = minOf(buf.size.toLong(), remaining).toInt()
                val r = input.read(buf, 0, toRead)
                if (r == -1) throw IOException("Unexpected EOF")
                hmac.update(buf, 0, r)

                // Plaintext goes to out as it is decrypted, before this pass's tag check; only the
                // first pass guards against writing plaintext from an altered file.
                val plain = cipher.update(buf, 0, r)
                if (plain != null && plain.isNotEmpty()) {
                    out.write(plain)
                    totalWritten += plain.size
                }
                remaining -= r
            }

            val final = cipher.doFinal()
            if (final != null && final.isNotEmpty()) {
                out.write(final)
                totalWritten += final.size
            }

            val tag = ByteArray(hmac.macLength)
            if (input.read(tag) != tag.size) throw IOException("Failed to read HMAC tag")
            // The first pass already checked the tag; this comparison catches a file changed between
            // the two passes. MessageDigest.isEqual compares in time independent of where the bytes
            // differ.
            if (!MessageDigest.isEqual(hmac.doFinal(), tag)) {
                throw SecurityException("HMAC verification failed: file corrupted or wrong key")
            }

            out.flush()
            return totalWritten
        }
    }

    fun readFileBytes(fileName: String, folderName: String = ""): ByteArray {
        val token = keyManager.fileToken(folderName, fileName)
        val file = File(vaultDir, "$token.bin")
        if (!file.exists()) throw FileNotFoundException("File not found: ${file.absolutePath}")
        // HmacSHA256 tags are 32 bytes, so this size check matches the IV, ciphertext and tag
        // layout that addFile writes.
        val macLen = Mac.getInstance("HmacSHA256").macLength
        // Keeps a too-short file from giving a negative size; readFileTo then rejects it. A file
        // of 8,388,656 bytes yields exactly the limit and passes.
        val ciphertextLen = (file.length() - 16 - macLen).coerceAtLeast(0)
        if (ciphertextLen > MAX_IN_MEMORY_BYTES)
            throw IOException("File too large to load into memory ($ciphertextLen bytes). Use readFileTo() instead.")

        // readFileTo repeats the token lookup, the existence check and both tag checks.
        ByteArrayOutputStream().use { baos ->
            readFileTo(fileName, folderName, baos)
            return baos.toByteArray()
        }
    }
    /**
     * Returns false if the directory already exists, otherwise the mkdirs result, which also
     * creates missing parents. No token or metadata is written here.
     */
    fun createFolder(folderName: String, parentFolder: String = ""): Boolean {
        val folderDir = if (parentFolder.isNotEmpty())
            File(vaultDir, "$parentFolder/$folderName")
        else
            File(vaultDir, folderName)

        return if (!folderDir.exists()) folderDir.mkdirs() else false
    }

    /**
     * The token comes from the metadata's folderName and fileName. deleteFolder later finds this
     * record via fileToken(parentFolder, folderName).
     */
    fun saveFolderMetadata(metadata: VaultMetadata) {
        val token = keyManager.fileToken(metadata.folderName, metadata.fileName)
        metadataManager.saveMetadata(token, metadata)
    }

    /**
     * File.delete returns false rather than throwing, so a missing entry is silently skipped and
     * both results are ignored.
     */
    fun deleteFile(fileName: String, folderName: String = "") {
        val token = keyManager.fileToken(folderName, fileName)
        File(vaultDir, "$token.meta").delete()
        File(vaultDir, "$token.bin").delete()
    }

    /**
     * readFileTo fills a pipe on an IO-dispatcher thread while the calling thread drains it into
     * public storage. When the 64 KiB pipe buffer is full, the writer blocks, so the full
     * plaintext is never held in memory.
     */
    fun downloadFile(
        context: Context,
        metadata: VaultMetadata,
        subPath: String = "cryptx/vault"
    ): Pair<File, Uri> {

        val token = keyManager.fileToken(metadata.folderName, metadata.fileName)
        val binFile = File(vaultDir, "$token.bin")
        // Only the .bin is checked here; readFileTo checks the MAC later.
        if (!binFile.exists()) throw IOException("Encrypted file not found in vault")

        val pipeOut = PipedOutputStream()
        val pipeIn = PipedInputStream(pipeOut, DEFAULT_BUF)

        // Set on the IO thread and read only after join, which makes the write visible to this
        // thread.
        var failure: Exception? = null
        val producerJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                readFileTo(metadata.fileName, metadata.folderName, pipeOut)
            } catch (e: Exception) {
                // Kept for the caller, which gets it after the join instead of a crash here.
                failure = e
            } finally {
                // Closing the pipe signals end of stream to the reader on success or failure, so
                // the save below can return.
                pipeOut.close()
            }
        }

        // Reads pipeIn on the calling thread until the producer closes the pipe.
        val result = AppFileManager.saveStreamToPublicDirectory(
            context = context,
            subPath = subPath,
            fileName = metadata.fileName,
            inputStream = pipeIn,
            mimeType = metadata.mimeType ?: "application/octet-stream"
        )

        // Waits for the producer to finish, so failure is final before it is checked.
        runBlocking { producerJob.join() }
        // The error is rethrown after the save has returned, so a copy may already exist in public
        // storage.
        failure?.let { throw it }

        return result
    }

    fun deleteFolder(folderName: String, parentFolder: String = ""): Boolean {
        val folderDir = if (parentFolder.isNotEmpty())
            File(vaultDir, "$parentFolder/$folderName")
        else
            File(vaultDir, folderName)

        if (!folderDir.exists() || !folderDir.isDirectory) return false
        // walkBottomUp visits children before their directory, so each directory is empty when
        // deleted; the result reports whether the directory is gone.
        folderDir.walkBottomUp().forEach { it.delete() }

        // Treats the folder as a file named folderName inside parentFolder, matching how
        // saveFolderMetadata keys a folder record.
        val token = keyManager.fileToken(parentFolder, folderName)
        File(vaultDir, "$token.meta").delete()

        return !folderDir.exists()
    }

    /**
     * Passes each written byte to delegate and then into the Mac. close only flushes, leaving
     * delegate open so addFile can append the tag and sync.
     */
    private class HmacUpdatingOutputStream(
        private val delegate: OutputStream,
        private val mac: Mac
    ) : OutputStream() {
        /**
         * toByte keeps the low 8 bits, as OutputStream.write(int) specifies.
         */
        override fun write(b: Int) { delegate.write(b); mac.update(b.toByte()) }
        override fun write(b: ByteArray, off: Int, len: Int) { delegate.write(b, off, len); mac.update(b, off, len) }
        override fun flush() { delegate.flush() }
        override fun close() { flush() }
    }
}
