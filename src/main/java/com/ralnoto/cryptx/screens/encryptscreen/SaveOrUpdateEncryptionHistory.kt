/*
 * Builds a history item from the encryption state and hands it to the view model as the item to
 * update. If itemToUpdate is then non-null, it writes the update, refreshes history and confirms
 * with a toast. The pin purpose is reset either way.
 */
package com.ralnoto.cryptx.screens.encryptscreen

import android.content.Context
import android.widget.Toast
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.data.EncryptionState
import com.ralnoto.cryptx.viewmodel.encryption.EncryptionViewModel

suspend fun saveOrUpdateEncryptionHistory(
    viewModel: EncryptionViewModel,
    state: EncryptionState,
    context: Context
) {
    val historyItem =
        viewModel.createEncryptedHistory(
            state.id,
            state.title,
            state.selectedAlgorithm,
            state.selectedMode,
            state.selectedKeySize,
            state.keyText,
            if (state.enableIV) state.ivText else null,
            state.inputText,
            state.isBase64Enabled,
            state.outputText
        )

    viewModel.prepareItemToUpdate(historyItem)
    viewModel.itemToUpdate?.let { item ->
        viewModel.updateEncryptionHistory(item)
        viewModel.refreshHistory()
        Toast.makeText(
            context,
            context.getString(R.string.history_updated),
            Toast.LENGTH_SHORT
        ).show()
        // Clears the pending item so that a later call does not reuse it.
        viewModel.prepareItemToUpdate(null)
    }
    viewModel.updatePinPurpose("")
}
