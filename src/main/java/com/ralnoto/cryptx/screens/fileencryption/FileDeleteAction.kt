/*
 * Delete handler for one vault entry that checks the mime type and sends the entry's name to
 * deleteFolder for folders or to deleteFile otherwise.
 */
package com.ralnoto.cryptx.screens.fileencryption

import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultViewModel

class FileDeleteAction(private val file: VaultFile, private val viewModel: VaultViewModel) : Function0<Unit> {
    override fun invoke() {
        if (file.mimeType == "folder") {
            viewModel.deleteFolder(file.name)
        } else {
            viewModel.deleteFile(file.name)
        }
    }
}
