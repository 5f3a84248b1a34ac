package com.ralnoto.cryptx.viewmodel.fileencryption

import android.app.Application
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ralnoto.cryptx.data.VaultMetadata
import com.ralnoto.cryptx.vaultmanager.VaultManager
import java.io.FilterInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Vault browser state. Paths are folder names joined by "/", "" being the root; every vault call
 * runs on Dispatchers.IO and the results land back in Compose state.
 */
class VaultViewModel(application: Application) : AndroidViewModel(application) {
    // Built with the session key already set: the vault's routes only open after unlock.
    private val vaultManager = VaultManager(application)

    private val _currentFolder = mutableStateOf("")
    val currentFolder: State<String> = _currentFolder

    private val _files = mutableStateOf<List<VaultFile>>(emptyList())
    val files: State<List<VaultFile>> = _files

    // One-shot text for a toast; the screen clears it once shown
    private val _message: MutableState<String?> = mutableStateOf(null)
    val message: State<String?> = _message

    init {
        refresh()
    }

    fun openFolder(path: String) {
        _currentFolder.value = path
        refresh()
    }

    fun goUp() {
        // "a/docs" goes to "a", and "a" to the root
        _currentFolder.value = _currentFolder.value.substringBeforeLast('/', "")
        refresh()
    }

    fun clearMessage() {
        _message.value = null
    }

    fun addFile(uri: Uri) {
        // The folder is fixed at the call, whatever the user opens while the work runs
        val folder = _currentFolder.value
        runVault("Failed to add file") {
            addFileTo(folder, uri)
            null
        }
    }

    fun createFolder(name: String) {
        val parent = _currentFolder.value
        runVault("Failed to create folder") {
            val folderName = name.trim()
            // A file of that name shares the folder's metadata token, so it would be overwritten.
            if (vaultManager.listFiles().any { it.folderName == parent && it.fileName == folderName }) {
                return@runVault "Folder already exists"
            }
            if (!vaultManager.createFolder(folderName, parent)) return@runVault "Folder already exists"
            // Keyed (parent, name), the same token deleteFolder removes
            vaultManager.saveFolderMetadata(
                VaultMetadata(folderName, parent, "folder", 0L, System.currentTimeMillis())
            )
            null
        }
    }

    fun deleteFile(name: String) {
        val folder = _currentFolder.value
        runVault("Failed to delete file") {
            vaultManager.deleteFile(name, folder)
            null
        }
    }

    fun deleteFolder(name: String) {
        val parent = _currentFolder.value
        runVault("Failed to delete folder") {
            val path = if (parent.isEmpty()) name else "$parent/$name"
            if (!vaultManager.deleteFolder(name, parent)) return@runVault "Failed to delete folder"
            // Entries live flat in the vault directory, so the folder's files and subfolders go one by one
            vaultManager.listFiles()
                .filter { it.folderName == path || it.folderName.startsWith("$path/") }
                .forEach { vaultManager.deleteFile(it.fileName, it.folderName) }
            null
        }
    }

    fun downloadFile(file: VaultFile) {
        val metadata = VaultMetadata(file.name, _currentFolder.value, file.mimeType, file.size, file.timestamp)
        runVault("Download failed") {
            val (saved, _) = vaultManager.downloadFile(metadata)
            "Downloaded to ${saved.absolutePath}"
        }
    }

    private fun addFileTo(folder: String, uri: Uri) {
        val resolver = getApplication<Application>().contentResolver
        var name: String? = null
        var size: Long? = null
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (nameIndex >= 0 && !cursor.isNull(nameIndex)) name = cursor.getString(nameIndex)
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex)
                }
            }
        // Providers without OpenableColumns (file:// uris) still give the last path segment
        val fileName = name ?: uri.lastPathSegment?.substringAfterLast('/')
            ?: throw IllegalArgumentException("Unknown file name")
        val metadata = VaultMetadata(
            fileName = fileName,
            folderName = folder,
            mimeType = resolver.getType(uri) ?: "application/octet-stream",
            size = size ?: 0L,
            timestamp = System.currentTimeMillis()
        )
        val input = resolver.openInputStream(uri) ?: throw IllegalArgumentException("Cannot open $fileName")
        CountingInputStream(input).use { counted ->
            // An existing name throws IOException("File already exists") before anything is written
            vaultManager.addFile(counted, metadata)
            // Without a provider size the metadata is written again with the bytes actually read
            if (size == null) vaultManager.saveFolderMetadata(metadata.copy(size = counted.count))
        }
    }

    /**
     * Decrypted bytes of a file in the current folder, or null (with a message) when it cannot be
     * read.
     */
    suspend fun readFile(file: VaultFile): ByteArray? {
        val folder = _currentFolder.value
        return try {
            withContext(Dispatchers.IO) { vaultManager.readFile(file.name, folder) }
        } catch (e: Exception) {
            _message.value = e.message ?: "Failed to read file"
            null
        }
    }

    private fun refresh() {
        val folder = _currentFolder.value
        viewModelScope.launch {
            val entries = withContext(Dispatchers.IO) { listFolder(folder) }
            // A listing for a folder the user already left is dropped
            if (folder == _currentFolder.value) _files.value = entries
        }
    }

    private fun listFolder(folder: String): List<VaultFile> =
        vaultManager.listFiles()
            .filter { it.folderName == folder }
            .map { VaultFile(it.fileName, it.mimeType ?: "application/octet-stream", it.size, it.timestamp) }
            // Folders first, then by name
            .sortedWith(compareBy<VaultFile>({ it.mimeType != "folder" }, { it.name.lowercase() }))

    // Runs a vault operation off the main thread; its result or failure becomes the message, then
    // the folder is listed again
    private fun runVault(failure: String, block: () -> String?) {
        viewModelScope.launch {
            val result = try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: Exception) {
                e.message ?: failure
            }
            if (result != null) _message.value = result
            refresh()
        }
    }

    private class CountingInputStream(input: InputStream) : FilterInputStream(input) {
        var count = 0L
            private set

        override fun read(): Int = super.read().also { if (it >= 0) count++ }

        override fun read(b: ByteArray, off: Int, len: Int): Int =
            super.read(b, off, len).also { if (it > 0) count += it }
    }
}
