/*
 * Unlock gate that shows a passphrase field and sends each edit and each submit to
 * UnlockViewModel. It renders the view model's state as an error line, a spinner and the button's
 * enabled flag. The view model is built from a PassphraseSetupRepository over this context and the
 * given PinCryptoManager, and the screen itself only reads the state flow, never checking the
 * passphrase. When state.isUnlocked turns true, an effect calls onUnlocked and leaves navigation
 * to the caller. Most sizes switch between two values by the window width class.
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
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkPasswordBox
import com.ralnoto.cryptx.crypto.PinCryptoManager
import com.ralnoto.cryptx.viewmodel.PassphraseSetupRepository
import com.ralnoto.cryptx.viewmodel.UnlockViewModel

/**
 * Asks for the passphrase set up on the first start. onUnlocked is called once the view model has
 * verified it and set the session key; a wrong passphrase only shows the error line.
 */
@Composable
fun UnlockScreen(
    pinCryptoManager: PinCryptoManager,
    onUnlocked: () -> Unit,
    windowSizeClass: WindowSizeClass
) {
    // LocalContext is read here so the repository can be built inside the view model factory.
    val context = LocalContext.current
    // Built once per screen; later arguments are not picked up, as with PassphraseSetupScreen.
    val viewModel: UnlockViewModel = viewModel {
        UnlockViewModel(PassphraseSetupRepository(context), pinCryptoManager)
    }
    // collectAsState turns the view model's flow into Compose state, so every emitted state
    // recomposes the screen.
    val state by viewModel.state.collectAsState()
    // The icon, title, subtitle, spinner and the gradient's top colour all use the theme's
    // onSurface colour, so the screen follows the light and dark themes.
    val primary = MaterialTheme.colorScheme.onSurface

    // Compact widths get the smaller sizes, as on the setup screen.
    val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    // For example, a Compact width gets 16 dp outer padding and a 40 dp icon, while Medium and
    // Expanded widths get 24 dp and 48 dp.
    val mainContainerPadding = if (isCompactWidth) 16.dp else 24.dp
    val titleTopPadding = if (isCompactWidth) 24.dp else 30.dp
    val iconPadding = if (isCompactWidth) 12.dp else 16.dp
    val inputPadding = if (isCompactWidth) 6.dp else 8.dp
    val textButtonPadding = if (isCompactWidth) 24.dp else 32.dp
    val iconSize = if (isCompactWidth) 40.dp else 48.dp

    // Because the effect is keyed on isUnlocked, onUnlocked runs when the value becomes true and
    // not again on later recompositions while it stays true. A false value does nothing.
    LaunchedEffect(state.isUnlocked) {
        if (state.isUnlocked) {
            onUnlocked()
        }
    }

    // SpaceBetween keeps the input block at the top and pushes the button to the bottom edge.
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

        // The top group holds the icon, title, subtitle, field, error line and spinner. Its top
        // padding adds to the outer padding.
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
            Text(
                text = stringResource(R.string.unlock_app),
                style = (if (isCompactWidth) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineSmall).copy(
                    color = primary,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            )

            Spacer(modifier = Modifier.height(inputPadding))

            // === Subtitle ===
            Text(
                text = stringResource(R.string.enter_your_passphrase),
                style = (if (isCompactWidth) MaterialTheme.typography.bodySmall else MaterialTheme.typography.bodyMedium).copy(
                    color = primary.copy(alpha = 0.7f),
                    fontFamily = FontFamily.Monospace,
                    textAlign = TextAlign.Center
                )
            )

            // This gap is a fixed 50 dp on every width, unlike the spacings above, which follow
            // the width class.
            Spacer(modifier = Modifier.height(50.dp))

            // === Password Input ===
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.Black.copy(alpha = 0.15f))
                    .padding(horizontal = 12.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field shows state.passphrase, so typed text appears only once
                    // updatePassphrase has put it into the state. onComplete calls the same unlock
                    // as the button.
                    CyberpunkPasswordBox(
                        pin = state.passphrase,
                        onPinChange = { viewModel.updatePassphrase(it) },
                        placeholderText = stringResource(R.string.enter_passphrase),
                        onComplete = { viewModel.unlock() }
                    )
                }
            }

            // === Error Message ===
            state.error?.let {
                // The error line is drawn only while state.error is non-null, and its vertical
                // padding follows the width class.
                Text(
                    text = it,
                    modifier = Modifier.padding(vertical = inputPadding),
                    color = Color.Red,
                    style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace)
                )
            }

            // The spinner shows while the key is derived.
            if (state.isLoading) {
                Spacer(modifier = Modifier.height(8.dp))
                CircularProgressIndicator(
                    color = primary,
                    strokeWidth = 4.dp
                )
            }
        }

        // Disabled while blank or deriving, so a second tap cannot start another check.
        CyberpunkButton(
            modifier = Modifier.fillMaxWidth().padding(horizontal = textButtonPadding),
            onClick = { viewModel.unlock() },
            icon = Icons.Default.LockOpen,
            textRes = R.string.authenticate,
            enabled = state.passphrase.isNotBlank() && !state.isLoading,
            selected = isCompactWidth
        )
    }
}
