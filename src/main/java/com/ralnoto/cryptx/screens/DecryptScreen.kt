/*
 * Renders the decrypt tool. It reads DecryptionViewModel's state, sends each edit back through the
 * view model's update methods, and starts decryption and saving from buttons. The algorithm names
 * come from a string-array resource. The mode list for the chosen algorithm comes from the array
 * that cipherArraysOf names for it, so picking an algorithm also hands the view model the new mode
 * list. The output section shows only once outputText is non-empty. Its save action reports by
 * toast whether the save failed, created a new history row or updated a loaded one.
 */
package com.ralnoto.cryptx.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.LocalNavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkDropdown
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.CyberpunkOutputSection
import com.ralnoto.cryptx.components.ToolScreen
import com.ralnoto.cryptx.screens.encryptscreen.cipherArraysOf
import com.ralnoto.cryptx.viewmodel.decryption.DecryptionViewModel
import kotlinx.coroutines.launch

/**
 * Text decryption: algorithm and mode as on the encrypt screen, the ciphertext, key and IV in the
 * key card, then the plaintext with copy and save.
 */
@Composable
fun DecryptScreen(viewModel: DecryptionViewModel, windowSizeClass: WindowSizeClass) {
    val context = LocalContext.current
    val clipboard = LocalClipboard.current
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    // The lambdas below capture this snapshot, so onCopy and onSave act on the values shown when
    // the screen last drew.
    val state = viewModel.state.value
    val cyberpunkGreen = Color(0xFF00FFAA)

    // Compact width gives smaller card padding, spacing and corner radius, and switches the
    // dropdowns to their compact form.
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact

    val algorithms = stringArrayResource(R.array.supported_algorithms_list).toList()
    // The first element of the pair returned by cipherArraysOf names the modes array. When it
    // returns null, the mode dropdown gets an empty list.
    val modes = cipherArraysOf(state.selectedAlgorithm)?.let { stringArrayResource(it.first).toList() }.orEmpty()

    // This lambda runs outside composition, so it reads the array through context.resources
    // instead of stringArrayResource. When cipherArraysOf returns null, nothing is updated and the
    // old selection stays.
    val selectAlgorithm: (String) -> Unit = { algorithm ->
        cipherArraysOf(algorithm)?.let { (modeArray, _) ->
            viewModel.updateAlgorithm(algorithm, context.resources.getStringArray(modeArray).toList())
        }
    }

    // The first visit starts with the first algorithm of the list; later visits keep the state.
    LaunchedEffect(Unit) {
        // This reads viewModel.state.value fresh instead of the captured state, so a selection
        // made before the effect runs is kept. algorithms.first() throws if the array resource is
        // empty.
        if (viewModel.state.value.selectedAlgorithm.isEmpty()) selectAlgorithm(algorithms.first())
    }

    ToolScreen(R.string.decryption_header, windowSizeClass) {
        CyberpunkDropdown(
            items = algorithms,
            selectedItem = state.selectedAlgorithm,
            onItemSelected = selectAlgorithm,
            labelId = R.string.select_algorithm,
            modifier = Modifier.fillMaxWidth(),
            compact = isCompact
        )
        CyberpunkDropdown(
            items = modes,
            selectedItem = state.selectedMode,
            onItemSelected = { viewModel.updateMode(it) },
            labelId = R.string.select_mode,
            modifier = Modifier.fillMaxWidth(),
            compact = isCompact
        )

        CyberpunkInputBox(
            inputText = state.title,
            onInputChange = { viewModel.updateTitle(it) },
            labelId = R.string.enter_file_name,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
        CyberpunkInputBox(
            inputText = state.inputText,
            onInputChange = { viewModel.updateInputText(it) },
            labelId = R.string.enter_ciphertext_to_decrypt,
            modifier = Modifier.fillMaxWidth()
        )

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(if (isCompact) 6.dp else 8.dp),
            colors = CardDefaults.cardColors(containerColor = Color.Black),
            border = BorderStroke(1.dp, cyberpunkGreen.copy(alpha = 0.3f))
        ) {
            // The key and IV inputs live in this card content, which edits through the same view
            // model. Compact widths use 12 dp padding and 8 dp spacing, otherwise 16 dp and 12 dp.
            DecryptionCardContent(
                state = state,
                viewModel = viewModel,
                cyberpunkGreen = cyberpunkGreen,
                cardPadding = if (isCompact) 12.dp else 16.dp,
                spacing = if (isCompact) 8.dp else 12.dp,
                isCompact = isCompact
            )
        }

        CyberpunkButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { viewModel.decrypt() },
            icon = Icons.Default.LockOpen,
            textRes = R.string.decrypt_now,
            selected = isCompact
        )

        // The error text shows whenever error is non-null, whether or not there is output.
        state.error?.let { message ->
            Text(
                text = message,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.error,
                    fontFamily = FontFamily.Monospace
                )
            )
        }

        if (state.outputText.isNotEmpty()) {
            CyberpunkOutputSection(
                titleRes = R.string.decrypted_output,
                output = state.outputText,
                onCopy = {
                    scope.launch {
                        copyOutputToClipboard(clipboard, state)
                        Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show()
                    }
                },
                onSave = {
                    val updating = state.id != 0
                    scope.launch {
                        // The message is chosen after saveDecryptionHistory returns. false gives
                        // the failure text. Otherwise updating, taken from a non-zero state.id,
                        // picks the updated text over the saved text. For example, a loaded row
                        // with id 4 that saves shows history_updated.
                        val message = when {
                            !viewModel.saveDecryptionHistory() -> R.string.failed_to_save_decryption_history
                            updating -> R.string.history_updated
                            else -> R.string.decryption_history_saved
                        }
                        Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show()
                    }
                },
                compact = isCompact
            )
        }

        // Navigates by route string. The nav graph must define decryption_history, or navigate
        // throws.
        CyberpunkButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { navController.navigate("decryption_history") },
            icon = Icons.Default.History,
            textRes = R.string.decryption_history_header,
            selected = isCompact
        )
    }
}
