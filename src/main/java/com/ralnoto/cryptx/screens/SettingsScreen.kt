/*
 * Shows one labelled switch that controls whether plaintext is hidden in the encrypted history.
 * The stored preference is copied into local Compose state once. Each toggle then sets both that
 * state, which redraws the switch, and the stored value. Text size and switch scale grow on widths
 * that are not compact.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.PrefsHelper
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.ToolScreen

/**
 * App settings. The switch writes straight to PrefsHelper, and the history items read it each
 * time they are drawn, so a change shows on the next history screen.
 */
@Composable
fun SettingsScreen(windowSizeClass: WindowSizeClass) {
    val context = LocalContext.current
    // remember builds PrefsHelper once while the screen stays in composition, not again on every
    // recomposition.
    val prefs = remember { PrefsHelper(context) }
    // The preference is read only on the first composition. If it changes elsewhere while this
    // screen is shown, the switch keeps its old position until the screen is composed anew.
    var hidePlainText by remember { mutableStateOf(prefs.hidePlainTextInEncryptedHistory) }

    // A compact width uses bodyMedium size and scale 1.0 below. Wider windows use bodyLarge size
    // and scale 1.1.
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val cyberpunkGreen = Color(0xFF00FFAA)

    ToolScreen(R.string.settings_header, windowSizeClass) {
        // SpaceBetween keeps the label at the start and the switch at the end of one bordered row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, cyberpunkGreen.copy(alpha = 0.3f), RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all width the switch does not need, so long translations
            // wrap instead of pushing the switch off the row.
            Text(
                text = stringResource(R.string.hide_plaintext_in_encrypted_history),
                modifier = Modifier.weight(1f).padding(end = 12.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = if (isCompact) MaterialTheme.typography.bodyMedium.fontSize else MaterialTheme.typography.bodyLarge.fontSize,
                    fontFamily = FontFamily.Monospace
                )
            )
            // Same colours as the Base64 switch of the decrypt screen.
            Switch(
                checked = hidePlainText,
                onCheckedChange = {
                    hidePlainText = it
                    prefs.hidePlainTextInEncryptedHistory = it
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = cyberpunkGreen,
                    checkedTrackColor = Color.Transparent,
                    checkedBorderColor = cyberpunkGreen,
                    uncheckedThumbColor = cyberpunkGreen,
                    uncheckedTrackColor = Color.Transparent,
                    uncheckedBorderColor = cyberpunkGreen
                ),
                modifier = Modifier.scale(if (isCompact) 1.0f else 1.1f)
            )
        }
    }
}
