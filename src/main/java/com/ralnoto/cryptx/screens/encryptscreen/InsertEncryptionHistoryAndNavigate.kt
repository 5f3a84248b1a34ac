/*
 * Saves the current encryption state as a new history entry through the view model and reports the
 * outcome with a toast. On success it refreshes history, pauses, clears the output and navigates
 * to a fresh encrypt destination. On failure it only shows a toast. The pin purpose is reset on
 * every path, including errors and cancellation.
 */
package com.ralnoto.cryptx.screens.encryptscreen

import android.content.Context
import android.widget.Toast
import androidx.navigation.NavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.data.EncryptionState
import com.ralnoto.cryptx.viewmodel.encryption.EncryptionViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

suspend fun insertEncryptionHistoryAndNavigate(
    viewModel: EncryptionViewModel,
    state: EncryptionState,
    context: Context,
    navController: NavController
) {
    try {
        val success =
            viewModel.insertEncryptionHistory(
                state.id,
                state.title,
                state.selectedAlgorithm,
                state.selectedMode,
                state.selectedKeySize,
                state.keyText,
                if (state.enableIV) state.ivText else null,
                state.inputText,
                state.isBase64Enabled,
                state.outputText,
            )
        if (!success) {
            Toast.makeText(
                context,
                context.getString(R.string.failed_to_save_history),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            viewModel.refreshHistory()
            // This suspension point can be cancelled, which lands in the CancellationException
            // branch below.
            delay(200)
            viewModel.clearOutput()
            Toast.makeText(
                context,
                context.getString(R.string.encryption_history_saved),
                Toast.LENGTH_SHORT
            ).show()
            navController.navigate("encrypt") {
                // Popping to 0 inclusively empties the back stack, so the new encrypt entry is the
                // only one.
                popUpTo(0) { inclusive = true }
                launchSingleTop = true
            }
        }
        viewModel.updatePinPurpose("")
    } catch (e: CancellationException) {
        // Leaving the screen is no save error; the purpose is still reset for the next save.
        viewModel.updatePinPurpose("")
        throw e
    } catch (e: Exception) {
        Toast.makeText(
            context,
            context.getString(R.string.error_saving_history, e.message),
            Toast.LENGTH_SHORT
        ).show()
        viewModel.updatePinPurpose("")
    }
}
