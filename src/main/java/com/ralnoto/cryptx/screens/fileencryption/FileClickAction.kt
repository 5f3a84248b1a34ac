/*
 * Click handler for one vault list entry, packaged as a no-argument function object; a folder
 * entry opens that subfolder in the view model, and any other entry is passed to onFileClick.
 */
package com.ralnoto.cryptx.screens.fileencryption

import androidx.compose.runtime.State
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultViewModel

/**
 * currentFolder is read when clicked, not when built, so the path follows the folder shown at
 * click time.
 */
class FileClickAction(
    private val file: VaultFile,
    private val viewModel: VaultViewModel,
    private val onFileClick: Function1<VaultFile, Unit>,
    private val currentFolder: State<String>
) : Function0<Unit> {
    override fun invoke() {
        if (file.mimeType == "folder") {
            // Folders are opened relative to the current folder
            val newPath = if (currentFolder.value.isEmpty()) {
                // At the root the path is just the name, e.g. "a", with no leading slash; inside
                // "docs" it becomes "docs/a".
                file.name
            } else {
                currentFolder.value + "/" + file.name
            }
            viewModel.openFolder(newPath)
        } else {
            onFileClick.invoke(file)
        }
    }
}
