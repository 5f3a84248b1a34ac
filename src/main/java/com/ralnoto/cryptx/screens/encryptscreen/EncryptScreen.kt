/*
 * Builds the text-encryption screen from EncryptionViewModel state. cipherArraysOf maps an
 * algorithm name to a pair of array resources. The screen reads that pair to fill the mode and
 * key-size dropdowns, and on an algorithm change passes the lists to updateAlgorithm with the
 * sizes parsed to Int. Every input forwards to a view model update method, and the screen redraws
 * from viewModel.state. Save takes the update or the insert path by whether state.id is non-zero.
 * viewModel.pinPurpose guards it so that one save runs at a time.
 */
package com.ralnoto.cryptx.screens.encryptscreen

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.ralnoto.cryptx.ClipboardManagerHelper
import com.ralnoto.cryptx.LocalNavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkDropdown
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.CyberpunkKeySection
import com.ralnoto.cryptx.components.CyberpunkOutputSection
import com.ralnoto.cryptx.components.ToolScreen
import com.ralnoto.cryptx.viewmodel.encryption.EncryptionViewModel
import kotlinx.coroutines.launch

/**
 * The transformation and key size arrays of an algorithm of R.array.supported_algorithms_list, or
 * null for a name not in it.
 */
fun cipherArraysOf(algorithm: String): Pair<Int, Int>? = when (algorithm) {
    "AES" -> R.array.aes_transformation_list to R.array.aes_keysize_list
    "DES" -> R.array.des_transformation_list to R.array.des_keysize_list
    "DESede" -> R.array.desede_transformation_list to R.array.desede_keysize_list
    "Blowfish" -> R.array.blowfish_transformation_list to R.array.blowfish_keysize_list
    "ChaCha20" -> R.array.chacha_transformation_list to R.array.chacha_keysize_list
    else -> null
}

/**
 * Text encryption: algorithm, mode and key size, a title, the text, key and IV, then the
 * ciphertext with copy and save. Save updates the row instead when one was loaded for editing.
 */
@Composable
fun EncryptScreen(viewModel: EncryptionViewModel, windowSizeClass: WindowSizeClass) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    val scope = rememberCoroutineScope()
    // Reading .value during composition subscribes this screen, so each new state from the view
    // model recomposes it.
    val state = viewModel.state.value
    val cyberpunkGreen = Color(0xFF00FFAA)

    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact

    // Each name in this resource needs a branch in cipherArraysOf. For a name without one, the
    // mode and key-size dropdowns are empty and choosing it does nothing.
    val algorithms = stringArrayResource(R.array.supported_algorithms_list).toList()
    // Before the first LaunchedEffect has run, selectedAlgorithm is empty, so arrays is null and
    // both lists below fall back to empty.
    val arrays = cipherArraysOf(state.selectedAlgorithm)
    val modes = arrays?.let { stringArrayResource(it.first).toList() }.orEmpty()
    // Key sizes stay text for the dropdown and are parsed only when one is chosen.
    val keySizes = arrays?.let { stringArrayResource(it.second).toList() }.orEmpty()

    // A new algorithm brings its own modes and key sizes; the first of each is picked.
    val selectAlgorithm: (String) -> Unit = { algorithm ->
        cipherArraysOf(algorithm)?.let { (modeArray, keySizeArray) ->
            viewModel.updateAlgorithm(
                algorithm,
                context.resources.getStringArray(modeArray).toList(),
                context.resources.getStringArray(keySizeArray).map { it.toInt() }
            )
        }
    }

    // The first visit starts with the first algorithm of the list; later visits keep the state.
    LaunchedEffect(Unit) {
        // This reads viewModel.state.value, not the captured state, so it sees the value current
        // when the effect runs. An empty selection marks the first visit. first() throws if the
        // algorithm resource is empty.
        if (viewModel.state.value.selectedAlgorithm.isEmpty()) selectAlgorithm(algorithms.first())
    }

    ToolScreen(R.string.encryption_header, windowSizeClass) {
        // A pick goes through selectAlgorithm, so changing the algorithm also resets mode and key
        // size to the new lists' first entries.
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
        // The selected size is shown by its toString, so it has to match an entry's text. Entries
        // must be integer text, because toInt throws on anything else.
        CyberpunkDropdown(
            items = keySizes,
            selectedItem = state.selectedKeySize.toString(),
            onItemSelected = { viewModel.updateKeySize(it.toInt()) },
            labelId = R.string.select_key_size,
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
            labelId = R.string.enter_text_to_encrypt,
            modifier = Modifier.fillMaxWidth()
        )

        // Key text and key generation both live in the view model. The section only shows and
        // forwards them.
        CyberpunkKeySection(
            label = stringResource(R.string.encryption_key),
            keyText = state.keyText,
            onKeyTextChange = { viewModel.updateKeyText(it) },
            onGenerateKey = { viewModel.generateKey() },
            showKeyLength = true,
            isCompact = isCompact
        )

        // Left empty, the IV is made up on encrypt and shown here.
        if (state.enableIV) {
            // The screen only reads state.enableIV. When the field is shown is decided by the view
            // model.
            CyberpunkInputBox(
                inputText = state.ivText,
                onInputChange = { viewModel.updateIVText(it) },
                labelId = R.string.enter_initialization_vector,
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.base64_encoding),
                style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace)
            )
            Switch(
                checked = state.isBase64Enabled,
                onCheckedChange = { viewModel.updateBase64Enabled(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = cyberpunkGreen,
                    checkedTrackColor = Color.Transparent,
                    checkedBorderColor = cyberpunkGreen,
                    uncheckedThumbColor = cyberpunkGreen,
                    uncheckedTrackColor = Color.Transparent,
                    uncheckedBorderColor = cyberpunkGreen
                )
            )
        }

        CyberpunkButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { viewModel.encrypt() },
            icon = Icons.Default.Lock,
            textRes = R.string.encrypt_now,
            selected = isCompact
        )

        // Any error from the view model is shown above the output and disappears once state.error
        // is null again.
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

        // The output section, with copy and save, appears only after an encryption has produced
        // text.
        if (state.outputText.isNotEmpty()) {
            // onCopy shows the toast before the copy coroutine starts, and it copies from the
            // state captured by the composition that drew this section.
            CyberpunkOutputSection(
                titleRes = R.string.encrypted_output,
                output = state.outputText,
                onCopy = {
                    Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show()
                    scope.launch { copyOutputToClipboard(ClipboardManagerHelper(context), state) }
                },
                onSave = {
                    // One save at a time; the helpers reset the purpose when they finish.
                    if (viewModel.pinPurpose.value.isEmpty()) {
                        // A non-zero id sends Save to the update path. For example, id 0 saves a
                        // new row and navigates, and id 7 updates row 7.
                        val updating = state.id != 0
                        // The purpose is set before launching, so a second tap made before the
                        // coroutine runs already sees it non-empty and is ignored.
                        viewModel.updatePinPurpose(if (updating) "update" else "save")
                        scope.launch {
                            if (updating) {
                                saveOrUpdateEncryptionHistory(viewModel, state, context)
                            } else {
                                // Only the insert path gets navController. After an update the
                                // user stays on this screen.
                                insertEncryptionHistoryAndNavigate(viewModel, state, context, navController)
                            }
                        }
                    }
                },
                compact = isCompact
            )
        }

        // Pushes the history screen on top of this one. Opening a row there pops this entry and
        // composes a fresh encrypt screen.
        CyberpunkButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { navController.navigate("encryption_history") },
            icon = Icons.Default.History,
            textRes = R.string.encryption_history_header,
            selected = isCompact
        )
    }
}
