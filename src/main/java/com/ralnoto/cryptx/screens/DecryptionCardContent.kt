/*
 * Renders the decryption card's key settings: a header, the key entry, an optional IV field and a
 * Base64 input toggle. Each displayed value is read from DecryptionState, and each edit is
 * forwarded to the matching DecryptionViewModel update method. A change only appears once a new
 * state is passed back in. isCompact picks the smaller font sizes and switch scale, and spacing
 * separates the sections.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkKeySection
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.data.DecryptionState
import com.ralnoto.cryptx.viewmodel.decryption.DecryptionViewModel

@Composable
fun DecryptionCardContent(
    state: DecryptionState,
    viewModel: DecryptionViewModel,
    cyberpunkGreen: Color,
    cardPadding: Dp,
    spacing: Dp,
    isCompact: Boolean
) {
    // The header label is a compact-aware size: labelLarge when compact and titleSmall otherwise,
    // drawn in cyberpunkGreen at 80% alpha.
    Column(
        modifier = Modifier.padding(cardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Text(
            text = "Decryption Keys",
            style = MaterialTheme.typography.labelMedium.copy(
                fontSize = if (isCompact) MaterialTheme.typography.labelLarge.fontSize else MaterialTheme.typography.titleSmall.fontSize,
                color = cyberpunkGreen.copy(alpha = 0.8f)
            )
        )
        // Key generation is not wired here, and the key length display is turned off, so this
        // section only edits keyText.
        Spacer(modifier = Modifier.height(spacing))

        // Key Input
        CyberpunkKeySection(
            label = "Decryption Key",
            keyText = state.keyText,
            onKeyTextChange = { viewModel.updateKeyText(it) },
            onGenerateKey = {},
            showKeyLength = false,
            isCompact = isCompact
        )

        // IV Section (if required)
        if (state.enableIV) {
            // The spacer sits inside the condition, so a disabled IV leaves exactly one spacing
            // gap between the key section and the toggle.
            Spacer(modifier = Modifier.height(spacing))
            CyberpunkInputBox(
                modifier = Modifier.fillMaxWidth(),
                inputText = state.ivText,
                onInputChange = { viewModel.updateIVText(it) },
                labelId = R.string.enter_initialization_vector
            )
        }

        // Base64 Toggle
        Spacer(modifier = Modifier.height(spacing))
        // SpaceBetween on a full-width row pushes the label to the start and the switch to the far
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Base64 Encoded Input",
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = if (isCompact) MaterialTheme.typography.bodyMedium.fontSize else MaterialTheme.typography.bodyLarge.fontSize
                )
            )
            // Checked and unchecked colours are identical with transparent tracks, so only the
            // thumb position shows the state. The 1.1 scale only enlarges the drawing and leaves
            // the measured layout size unchanged.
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
                ),
                modifier = Modifier.scale(if (isCompact) 1.0f else 1.1f)
            )
        }
    }
}
