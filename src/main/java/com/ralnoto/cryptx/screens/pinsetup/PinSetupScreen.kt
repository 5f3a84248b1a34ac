/*
 * Runs a two-step passphrase setup screen in Compose: the user types a passphrase, then types it
 * again to confirm it. A PassphraseSetupViewModel owns all input and progress state. It is built
 * here from the caller's PinCryptoManager and a repository made from the current context. The
 * screen collects that state and reads step, passphrase, confirmPassphrase, error, isLoading and
 * isCompleted from it. Each user action goes back as a PassphraseSetupEvent, and the screen calls
 * onSetupComplete once the view model reports completion. Paddings and icon size shrink when the
 * window width class is Compact.
 */
package com.ralnoto.cryptx.screens.pinsetup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkPasswordBox
import com.ralnoto.cryptx.screens.PlaceholderInfo
import com.ralnoto.cryptx.crypto.PinCryptoManager
import com.ralnoto.cryptx.viewmodel.PassphraseSetupRepository
import com.ralnoto.cryptx.viewmodel.PassphraseSetupViewModel

/**
 * Only the width class of windowSizeClass is read here. onSetupComplete is not called directly
 * from the UI and fires only from the LaunchedEffect below.
 */
@Composable
fun PassphraseSetupScreen(
    pinCryptoManager: PinCryptoManager,
    onSetupComplete: () -> Unit,
    windowSizeClass: WindowSizeClass
) {
    // The context is read during composition because LocalContext cannot be read inside the
    // factory's create, which runs outside composition.
    val context = LocalContext.current

    // Pass PinCryptoManager to ViewModel
    val viewModel: PassphraseSetupViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a PassphraseSetupViewModel, using
            // an unchecked cast to T. viewModel() keeps the instance in the current
            // ViewModelStoreOwner, so create runs only when no instance exists yet. A later
            // pinCryptoManager passed to this screen therefore does not reach a view model that
            // already exists.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PassphraseSetupViewModel(
                    PassphraseSetupRepository(context),
                    pinCryptoManager  // Pass the crypto manager
                ) as T
            }
        }
    )

    // Each new emission of the view model's state recomposes the screen, so every step, error and
    // loading change shows up here.
    val state by viewModel.state.collectAsState()
    // This onSurface color serves as the accent for icons, titles, the gradient, the spinner and
    // the faded hint texts.
    val primary = MaterialTheme.colorScheme.onSurface


    // Determine layout based on window size
    val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact

    // These values apply to Medium and Expanded widths. They are vars so the compact branch below
    // can overwrite them before layout uses them.
    var mainContainerPadding = 24.dp
    var titleTopPadding: Dp = 30.dp
    var iconPadding = 16.dp
    var inputPadding = 8.dp
    var textButtonPadding = 32.dp

    var iconSize = 48.dp

    // --- ADJUST SIZES FOR COMPACT/EXPANDED ---
    if (isCompactWidth) {
        // On narrow screens (phone), reduce most sizes.
        mainContainerPadding = 16.dp
        // For example, a phone in portrait has a Compact width, so the container padding drops
        // from 24dp to 16dp and the lock icon from 48dp to 40dp.
        titleTopPadding = 24.dp
        iconPadding = 12.dp
        inputPadding = 6.dp
        textButtonPadding = 24.dp
        iconSize = 40.dp
    }

    // State for password visibility
    var isPasswordVisible by remember { mutableStateOf(false) }

    // Navigate when setup is complete
    LaunchedEffect(state.isCompleted) {
        // The effect restarts whenever isCompleted changes, including on first composition when it
        // is false, so this check stops navigation until the flag is true. If the flag went true,
        // false and true again, onSetupComplete would be called a second time.
        if (state.isCompleted) {
            onSetupComplete()
        }
    }

    // SpaceBetween pins the icon, text and input group to the top and the action button to the
    // bottom, with the free space between them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        primary.copy(alpha = 0.10f),
                        MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.01f)
                    )
                )
            )
            .padding(mainContainerPadding),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Title + Subtitle + passphrase input
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = titleTopPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // === Lock Icon ===
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = "Security",
                modifier = Modifier.size(iconSize),
                tint = primary
            )

            Spacer(modifier = Modifier.height(iconPadding))

            // === Title ===
            val title = if (state.step == 1) {
                // Step 1 shows the create texts, and any other step value shows the confirm texts.
                // Button enabling, however, treats only step 2 as the confirm step.
                stringResource(R.string.create_secure_passphrase)
            } else {
                stringResource(R.string.confirm_your_passphrase)
            }
            Text(
                text = title,
                style = (if (isCompactWidth) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineSmall).copy(
                    color = primary,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            )

            Spacer(modifier = Modifier.height(inputPadding))

            // === Subtitle ===
            val subtitle = if (state.step == 1) {
                stringResource(R.string.enter_secure_passphrase)
            } else {
                stringResource(R.string.reenter_secure_passphrase)
            }
            Text(
                text = subtitle,
                style = (if (isCompactWidth) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium).copy(
                    color = primary.copy(alpha = 0.7f),
                    fontFamily = FontFamily.Monospace,
                    textAlign = TextAlign.Center
                )
            )

            // This 50dp gap is fixed and is not reduced on compact widths.
            Spacer(modifier = Modifier.height(50.dp))

            // === Password Input ===
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top
            ) {

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Black.copy(alpha = 0.15f))
                        .padding(horizontal = 12.dp)
                ) {

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // One field serves both steps: it shows passphrase at step 1 and
                        // confirmPassphrase otherwise, so moving to step 2 swaps the shown text.
                        // Typing is routed by the step current at that moment. onComplete sends
                        // Continue without the blank and loading checks that guard the button.
                        CyberpunkPasswordBox(
                            pin = if (state.step == 1) state.passphrase else state.confirmPassphrase,
                            onPinChange = { newPin ->
                                if (state.step == 1) {
                                    viewModel.event(PassphraseSetupEvent.EnterPassphrase(newPin))
                                } else {
                                    viewModel.event(PassphraseSetupEvent.EnterConfirmPassphrase(newPin))
                                }
                            },
                            placeholderText = if (state.step == 1) stringResource(R.string.set_passphrase) else stringResource(R.string.confirm_passphrase),
                            onComplete = {
                                viewModel.event(PassphraseSetupEvent.Continue)
                            },
                            isPasswordVisible = isPasswordVisible
                        )

                        // Visibility is local UI state held with remember, not rememberSaveable.
                        // It is shared by both steps, so it is not reset when the step changes and
                        // it is lost on configuration change.
                        IconButton(onClick = { isPasswordVisible = !isPasswordVisible }) {
                            Icon(
                                imageVector = if (isPasswordVisible)
                                    Icons.Default.VisibilityOff
                                else
                                    Icons.Default.Visibility,
                                contentDescription = if (isPasswordVisible) "Hide" else "Show",
                                tint = primary
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = stringResource(R.string.tip_long_pass),
                    modifier = Modifier.padding(horizontal = 15.dp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = primary.copy(alpha = 0.6f),
                        fontFamily = FontFamily.Monospace
                    )
                )
            }

            // === Error Message ===
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The error line appears only while the view model reports a non-null error, and
                // it takes the same vertical padding as the title gap.
                state.error?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(vertical = inputPadding),
                        color = Color.Red,
                        style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
                    )
                }
                // This info panel is shown on both steps with the same fixed English title and
                // hint. Unlike the other texts, these are not taken from string resources.
                PlaceholderInfo(
                    icon = Icons.Default.Password,
                    title = "Create Passphrase",
                    hint = "Please enter a secure passphrase to protect your vault.",
                    wsc = windowSizeClass
                )
                // While the view model is busy, a spinner appears under the info panel, and
                // buttonEnabled below also turns false.
                if (state.isLoading) {
                    Spacer(modifier = Modifier.height(8.dp))
                    CircularProgressIndicator(
                        color = primary,
                        strokeWidth = 4.dp
                    )
                }
            }
        }

        // Button

        // === BUTTON TEXT ===
        val startTxt = if (state.step == 1) stringResource(R.string.continue_action) else stringResource(R.string.confirm)

        // === BUTTON ICON ===
        val icon = if (state.step == 1)
            // The auto-mirrored arrow flips in right-to-left layouts, so it still points toward
            // the next step.
            Icons.AutoMirrored.Filled.ArrowForward
        else
            Icons.Default.Check

        // === BUTTON STATE ===
        val hasInput = when(state.step){
            // Whitespace-only input counts as blank. A step other than 1 or 2 leaves the button
            // disabled.
            1 -> state.passphrase.isNotBlank()
            2 -> state.confirmPassphrase.isNotBlank()
            else -> false
        }
        // For example, at step 1 the passphrase "   " leaves the button disabled because it is
        // blank. The passphrase "abc" enables it, unless isLoading is true, which blocks a second
        // Continue during work.
        val buttonEnabled = hasInput && !state.isLoading

        // The horizontal inset comes from textButtonPadding: 32dp normally or 24dp when compact.
        // The compact flag is passed as selected, and the button's click sends the same Continue
        // event as keyboard completion.
        CyberpunkButton(
            modifier = Modifier.fillMaxWidth().padding(horizontal = textButtonPadding),
            onClick = { viewModel.event(PassphraseSetupEvent.Continue) },
            icon = icon,
            text = startTxt,
            enabled = buttonEnabled,
            selected = isCompactWidth
        )
    }
}
