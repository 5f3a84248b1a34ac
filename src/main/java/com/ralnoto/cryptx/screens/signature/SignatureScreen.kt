/*
 * Signature tool drawn from SignatureToolViewModel state. A row of three mode buttons switches
 * viewModel.mode, and a when block draws the fields and action for the active mode. The modes
 * share view model fields: the private key field appears in GENERATE and SIGN, the public key
 * field in GENERATE and VERIFY, and the signature SIGN shows is the one VERIFY checks. Saving runs
 * saveKeyPair in a coroutine and moves to the "keypair_history" route only on success. An error
 * message from the view model is shown under whichever mode is active.
 */
package com.ralnoto.cryptx.screens.signature

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.ClipboardManagerHelper
import com.ralnoto.cryptx.LocalNavController
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.ToolScreen
import com.ralnoto.cryptx.screens.ReusableOutputBox
import com.ralnoto.cryptx.viewmodel.signature.SignatureToolViewModel
import com.ralnoto.cryptx.viewmodel.signature.SignatureToolViewModel.Companion.MODE_GENERATE
import com.ralnoto.cryptx.viewmodel.signature.SignatureToolViewModel.Companion.MODE_SIGN
import com.ralnoto.cryptx.viewmodel.signature.SignatureToolViewModel.Companion.MODE_VERIFY
import kotlinx.coroutines.launch

/**
 * Signature tool with three modes: GENERATE makes and saves an RSA key pair, SIGN signs text with a
 * private key, VERIFY checks a signature against text and a public key.
 *
 * @param viewModel The [SignatureToolViewModel] shared with the key pair history screen
 * @param windowSizeClass The [WindowSizeClass] responsible for different window sizes
 */
@Composable
fun SignatureScreen(
    viewModel: SignatureToolViewModel,
    windowSizeClass: WindowSizeClass
) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    val clipboard = ClipboardManagerHelper(context)
    // This coroutine scope is tied to the composition; saving and copying run in it.
    val scope = rememberCoroutineScope()
    val cyberpunkGreen = Color(0xFF00FFAA)

    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    // Long keys would stretch a field over several screens, so each field scrolls inside this
    // height.
    val keyFieldModifier = Modifier
        .fillMaxWidth()
        .heightIn(max = if (isCompact) 140.dp else 180.dp)

    // mode decides both which button is highlighted and which block the when below draws.
    val mode = viewModel.mode.value
    val errorMessage = viewModel.errorMessage.value

    // Everything below is passed as the content of ToolScreen, headed by signature_tool_header.
    ToolScreen(R.string.signature_tool_header, windowSizeClass) {
        // ── Mode selector: the current mode is drawn in green, the others dimmed ──
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(if (isCompact) 6.dp else 12.dp)
        ) {
            // Each mode constant is also the button's label, so the visible text is the constant's
            // value.
            listOf(
                MODE_GENERATE to Icons.Default.Key,
                MODE_SIGN to Icons.Default.Draw,
                MODE_VERIFY to Icons.Default.Verified
            ).forEach { (buttonMode, icon) ->
                CyberpunkButton(
                    modifier = Modifier.weight(1f),
                    onClick = { viewModel.setMode(buttonMode) },
                    icon = icon,
                    text = buttonMode,
                    selected = isCompact,
                    color = if (mode == buttonMode) cyberpunkGreen else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                )
            }
        }

        // A mode string other than the three constants draws no fields at all, only the error line
        // below.
        when (mode) {
            MODE_GENERATE -> {
                CyberpunkInputBox(
                    inputText = viewModel.title.value,
                    onInputChange = { viewModel.updateTitle(it) },
                    label = "Key pair name",
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
                CyberpunkButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { viewModel.generateKeyPair() },
                    icon = Icons.Default.Key,
                    textRes = R.string.generate_key_pair
                )
                // Edits go to the same publicKeyText that VERIFY shows, so a key changed here is
                // the one seen there.
                CyberpunkInputBox(
                    inputText = viewModel.publicKeyText.value,
                    onInputChange = { viewModel.setPublicKeyText(it) },
                    labelId = R.string.public_key,
                    modifier = keyFieldModifier
                )
                // privateKeyText is also the field SIGN shows, so a private key shown or entered
                // here is the one in front of the user after switching to SIGN.
                CyberpunkInputBox(
                    inputText = viewModel.privateKeyText.value,
                    onInputChange = { viewModel.setPrivateKeyText(it) },
                    labelId = R.string.private_key,
                    modifier = keyFieldModifier
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(if (isCompact) 8.dp else 16.dp)
                ) {
                    // The toast and the move to the history only follow a save that
                    // reached the database.
                    CyberpunkButton(
                        modifier = Modifier.weight(1f),
                        onClick = {
                            scope.launch {
                                // saveKeyPair suspends, so it runs in scope. The toast text is
                                // read through context.getString because this lambda is not
                                // composable.
                                if (viewModel.saveKeyPair()) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.key_pair_saved),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // navigate throws if no destination in the graph has this
                                    // route, so the string must match the history screen's route.
                                    // The History button uses the same route.
                                    navController.navigate("keypair_history")
                                }
                            }
                        },
                        icon = Icons.Default.Save,
                        textRes = R.string.save,
                        selected = isCompact
                    )
                    // This opens the history without saving anything.
                    CyberpunkButton(
                        modifier = Modifier.weight(1f),
                        onClick = { navController.navigate("keypair_history") },
                        icon = Icons.Default.History,
                        textRes = R.string.key_pair_history_header,
                        selected = isCompact
                    )
                }
            }

            MODE_SIGN -> {
                // inputText is shared by SIGN and VERIFY, so the text signed here is already
                // filled in after switching to VERIFY.
                CyberpunkInputBox(
                    inputText = viewModel.inputText.value,
                    onInputChange = { viewModel.updateInputText(it) },
                    labelId = R.string.input_data,
                    modifier = Modifier.fillMaxWidth()
                )
                CyberpunkInputBox(
                    inputText = viewModel.privateKeyText.value,
                    onInputChange = { viewModel.setPrivateKeyText(it) },
                    labelId = R.string.private_key,
                    modifier = keyFieldModifier
                )
                CyberpunkButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { viewModel.signText() },
                    icon = Icons.Default.Draw,
                    text = "Sign"
                )
                // The value is captured here, so Copy copies the signature as it was at the last
                // recomposition.
                val signature = viewModel.signatureText.value
                // The copied signature is cleared from the clipboard after the helper's
                // timeout.
                ReusableOutputBox(
                    content = signature,
                    onCopy = { scope.launch { clipboard.copyTextWithTimeout(signature) } },
                    windowSizeClass = windowSizeClass,
                    showTitle = true,
                    title = "Signature",
                    showLength = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            MODE_VERIFY -> {
                CyberpunkInputBox(
                    inputText = viewModel.inputText.value,
                    onInputChange = { viewModel.updateInputText(it) },
                    labelId = R.string.input_data,
                    modifier = Modifier.fillMaxWidth()
                )
                CyberpunkInputBox(
                    inputText = viewModel.publicKeyText.value,
                    onInputChange = { viewModel.setPublicKeyText(it) },
                    labelId = R.string.public_key,
                    modifier = keyFieldModifier
                )
                // signatureText is the same field SIGN shows as its output, so a signature just
                // made appears here ready to verify. Editing it here changes it for SIGN too.
                CyberpunkInputBox(
                    inputText = viewModel.signatureText.value,
                    onInputChange = { viewModel.updateSignatureText(it) },
                    label = "Signature",
                    modifier = keyFieldModifier
                )
                CyberpunkButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { viewModel.verifySignature() },
                    icon = Icons.Default.Verified,
                    text = "Verify"
                )
                // Nothing is shown until a verification has run on the current inputs.
                viewModel.verificationResult.value?.let { valid ->
                    Text(
                        text = if (valid) "Signature valid" else "Signature not valid",
                        style = MaterialTheme.typography.titleMedium.copy(
                            color = if (valid) cyberpunkGreen else ErrorRed,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }
            }
        }

        // The error line comes after the mode block, so it shows whichever mode is active, for as
        // long as errorMessage is non-null.
        if (errorMessage != null) {
            Text(
                text = errorMessage,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = ErrorRed,
                    fontFamily = FontFamily.Monospace
                )
            )
        }
    }
}

/**
 * This file-private red is used for a failed verification and for the error line. The active mode
 * button and a valid result use cyberpunkGreen instead.
 */
private val ErrorRed = Color(0xFFFF4D6D)
