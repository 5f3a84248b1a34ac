/*
 * Shows a message as a rounded label at the bottom centre of its container, in monospace text.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

/**
 * There is no timer here, so the label stays for as long as the caller keeps composing it.
 */
@Composable
fun Toast(message: String) {
    // Filling all the space lets BottomCenter place the label at the bottom edge.
    Box(
        Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Background comes before padding, so the coloured shape also covers the 24 by 12 dp
        // margin around the text.
        Text(
            message,
            Modifier
                .background(Color(0xFF00FFAA), RoundedCornerShape(8.dp))
                .padding(horizontal = 24.dp, vertical = 12.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onPrimary,
                fontFamily = FontFamily.Monospace
            )
        )
    }
}
