/*
 * Draws the passphrase entry field for use inside a Row, styled like CyberpunkInputBox. Masking
 * only changes what is drawn. The real text still reaches the caller through onPinChange, and the
 * caller owns both the text and the visibility flag. Pressing Done on the keyboard is the only
 * path from this field to onComplete.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Single-line passphrase field, masked unless isPasswordVisible. It is a RowScope extension so it
 * takes the row's free width next to the icons beside it. The keyboard's Done action runs onComplete.
 */
@Composable
fun RowScope.CyberpunkPasswordBox(
    pin: String,
    onPinChange: (String) -> Unit,
    placeholderText: String,
    onComplete: () -> Unit,
    isPasswordVisible: Boolean = false
) {
    // Same accent colour and border alphas as CyberpunkInputBox, so both kinds of field look
    // alike.
    val cyberpunkGreen = Color(0xFF00FFAA)
    // The field keeps no state; it shows pin as given and reports every edit through onPinChange.
    OutlinedTextField(
        value = pin,
        onValueChange = onPinChange,
        label = { Text(placeholderText, fontFamily = FontFamily.Monospace) },
        modifier = Modifier.weight(1f),
        singleLine = true,
        visualTransformation = if (isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { onComplete() }),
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
