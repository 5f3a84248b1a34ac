/*
 * Front object of the vault: it wires one VaultKeyManager into the metadata and file managers and
 * forwards most calls to them. Constructing it creates the vault directory and loads or creates
 * the data key, so construction throws when no session key is available. Only readFileStream adds
 * logic of its own. It decrypts on a background thread into a pipe and returns a stream that
 * reports a decryption failure once the data runs out.
 */
package com.ralnoto.cryptx.vaultmanager

import android.content.Context
import android.net.Uri
import com.ralnoto.cryptx.data.VaultMetadata
import java.io.File
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import org.json.JSONException

class VaultManager(private val context: Context) {
    private val keyManager = VaultKeyManager(context)
    private val metaManager = VaultMetadataManager(keyManager)
    private val fileManager = VaultFileManager(keyManager, metaManager)


    init {
        keyManager.vaultDir.mkdirs()
        // Reading the lazy key here makes a missing session key or an undecryptable dek.bin fail
        // at construction instead of on the first file access.
        keyManager.dek

    }

    fun createVault() {
    }


    fun addFile(input: InputStream, metadata: VaultMetadata, overwrite: Boolean = false) {
        fileManager.addFile(input, metadata, overwrite)
    }

    @Throws(Exception::class)
    fun readFile(fileName: String, folderName: String = ""): ByteArray =
        fileManager.readFileBytes(fileName, folderName)


    fun listFiles(): List<VaultMetadata> =
        metaManager.listAllMetadata()

    fun deleteFile(fileName: String, folderName: String = "") {
        fileManager.deleteFile(fileName, folderName)
    }

    fun deleteFolder(folderName: String, parentFolder: String = ""): Boolean =
        fileManager.deleteFolder(folderName,parentFolder)

    fun vaultExists(): Boolean = keyManager.dekFile.exists()


    @Throws(Exception::class)
    fun readFileStream(fileName: String, folderName: String = ""): InputStream {
        // The writer blocks whenever the pipe's buffer is full, so the caller has to keep reading
        // or close the stream. Closing it makes the writer's next write fail, which ends the
        // thread through the catch below.
        val pipeIn = PipedInputStream()
        val pipeOut = PipedOutputStream(pipeIn)

        var failure: Exception? = null
        // decrypt into the pipe on a background thread
        Thread {
            try {
                fileManager.readFileTo(fileName, folderName, pipeOut)
            } catch (e: Exception) {
                // The reader gets the failure at the end of the stream instead of a clean end.
                e.printStackTrace()
                failure = e
            } finally {
                // Closing ends the pipe's stream, so the reader never waits on a dead thread; a
                // failure is then thrown by the stream returned below.
                try { pipeOut.close() } catch (_: Throwable) {}
            }
        }.start()

        return object : FilterInputStream(pipeIn) {
            // Bytes written before a failure are still delivered; the failure surfaces only at end
            // of stream, wrapped in an IOException.
            override fun read(): Int = super.read().also { if (it == -1) failure?.let { e -> throw IOException(e) } }
            override fun read(b: ByteArray, off: Int, len: Int): Int =
                super.read(b, off, len).also { if (it == -1) failure?.let { e -> throw IOException(e) } }
        }
    }

    fun createFolder(folderName: String, parentFolder: String = ""): Boolean =
        fileManager.createFolder(folderName, parentFolder)

    @Throws(IOException::class, JSONException::class)
    fun saveFolderMetadata(metadata: VaultMetadata) {
        // The token is built from folderName and fileName the same way as any file's token, so a
        // folder's metadata sits beside file metadata as <token>.meta.
        val token = keyManager.fileToken(metadata.folderName, metadata.fileName)
        metaManager.saveMetadata(token, metadata)
    }


    @Throws(IOException::class, InterruptedException::class)
    fun downloadFile(metadata: VaultMetadata): Pair<File, Uri> =
        fileManager.downloadFile(context, metadata, "cryptx/vault")



}
