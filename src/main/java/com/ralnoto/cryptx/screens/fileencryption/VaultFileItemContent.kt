/*
 * Renders one row of a lazy list of vault files: it looks up the entry by index, builds its click,
 * download and delete handlers, and passes them with the entry to VaultFileRow. Each handler is
 * remembered with its inputs as keys, so the same object is reused across recompositions until the
 * entry or a dependency changes.
 */
package com.ralnoto.cryptx.screens.fileencryption

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultViewModel

class VaultFileItemContent(
    private val items: List<VaultFile>,
    private val cyberGreen: Color,
    private val viewModel: VaultViewModel,
    private val currentFolder: State<String>,
    private val onFileClick: Function1<VaultFile, Unit>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws.
        val file = items[index]
        val onClick = remember(file, viewModel, currentFolder, onFileClick) {
            FileClickAction(file, viewModel, onFileClick, currentFolder)
        }
        val onDownload = remember(file, viewModel) {
            FileDownloadAction(viewModel, file)
        }
        val onDelete = remember(file, viewModel) {
            FileDeleteAction(file, viewModel)
        }
        VaultFileRow(file, cyberGreen, onClick, onDownload, onDelete)
    }
}
