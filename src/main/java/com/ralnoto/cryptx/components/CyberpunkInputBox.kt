/*
 * Draws the app's monospaced outlined text field in the neon green accent. The Int overload only
 * resolves a string resource into the label and passes everything else on unchanged, so both
 * overloads look and behave the same. Callers keep the text and receive each edit through
 * onInputChange.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * Neon-outlined text field labelled with label.
 */
@Composable
fun CyberpunkInputBox(
    inputText: String,
    onInputChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false
) {
    // The same green that the other components use; the unfocused border is this colour at half
    // alpha.
    val cyberpunkGreen = Color(0xFF00FFAA)
    // Unless singleLine is set, the field wraps and grows with multi-line input. The value text
    // uses the theme's onSurface colour, so it stays readable in both colour schemes.
    OutlinedTextField(
        value = inputText,
        onValueChange = onInputChange,
        label = {
            Text(label, fontFamily = FontFamily.Monospace)
        },
        modifier = modifier,
        singleLine = singleLine,
        textStyle = TextStyle(fontFamily = FontFamily.Monospace, color = MaterialTheme.colorScheme.onSurface),
        shape = RoundedCornerShape(8.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = cyberpunkGreen,
            unfocusedBorderColor = cyberpunkGreen.copy(alpha = 0.5f),
            focusedLabelColor = cyberpunkGreen,
            cursorColor = cyberpunkGreen
        )
    )
}

/**
 * labelId must be a string resource id; it labels the field.
 */
@Composable
fun CyberpunkInputBox(
    inputText: String,
    onInputChange: (String) -> Unit,
    labelId: Int,
    modifier: Modifier = Modifier,
    singleLine: Boolean = false
) {
    // stringResource resolves during composition, so the label follows locale and configuration
    // changes.
    CyberpunkInputBox(inputText, onInputChange, stringResource(labelId), modifier, singleLine)
}
