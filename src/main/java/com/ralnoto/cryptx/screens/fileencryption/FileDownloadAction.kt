/*
 * Download handler for one vault entry, passing the whole VaultFile to the view model's
 * downloadFile when invoked.
 */
package com.ralnoto.cryptx.screens.fileencryption

import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultViewModel

class FileDownloadAction(private val viewModel: VaultViewModel, private val file: VaultFile) : Function0<Unit> {
    override fun invoke() {
        viewModel.downloadFile(file)
    }
}
