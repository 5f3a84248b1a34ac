/*
 * Lays out a key entry row: a single-line key field that takes the free width, a generate button
 * beside it, and an optional length line underneath. The composable keeps no state. The key text
 * comes in through keyText, and both edits and generate clicks go back to the caller, which
 * decides what a generated key is.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.R

/**
 * Key field with a generate button. With showKeyLength the key's length in characters is shown
 * under the field.
 */
@Composable
fun CyberpunkKeySection(
    label: String,
    keyText: String,
    onKeyTextChange: (String) -> Unit,
    onGenerateKey: () -> Unit,
    showKeyLength: Boolean,
    isCompact: Boolean
) {
    val cyberpunkGreen = Color(0xFF00FFAA)
    // The column holds the row and the optional length line, so the length sits directly under the
    // field.
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(if (isCompact) 8.dp else 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the field all the row's width the button leaves over.
            CyberpunkInputBox(
                inputText = keyText,
                onInputChange = onKeyTextChange,
                label = label,
                modifier = Modifier.weight(1f),
                singleLine = true
            )
            // The button only calls onGenerateKey; the caller must write the new key back through
            // keyText for it to appear in the field.
            CyberpunkButton(
                onClick = onGenerateKey,
                icon = Icons.Default.Key,
                textRes = R.string.gen,
                selected = isCompact
            )
        }
        // Counts characters of the text as typed, not decoded bytes; a 32-byte key in Base64, for
        // example, shows 44. Nothing is shown while the field is empty.
        if (showKeyLength && keyText.isNotEmpty()) {
            Text(
                text = stringResource(R.string.length_chars, keyText.length),
                modifier = Modifier.padding(top = 4.dp),
                style = MaterialTheme.typography.labelSmall.copy(
                    color = cyberpunkGreen.copy(alpha = 0.6f),
                    fontFamily = FontFamily.Monospace
                )
            )
        }
    }
}
