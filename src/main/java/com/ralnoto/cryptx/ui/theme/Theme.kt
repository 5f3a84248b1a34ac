package com.ralnoto.cryptx.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val CyberGreen = Color(0xFF00FFAA)

// Neon green on black, the colours the screens draw with.
private val DarkColors = darkColorScheme(
    primary = CyberGreen,
    onPrimary = Color.Black,
    secondary = CyberGreen,
    onSecondary = Color.Black,
    background = Color.Black,
    onBackground = Color.White,
    surface = Color.Black,
    onSurface = Color.White,
    surfaceVariant = Color(0xFF1E1E1E),
    onSurfaceVariant = Color(0xFFCCCCCC)
)

private val LightColors = lightColorScheme(
    primary = Color(0xFF00875A),
    onPrimary = Color.White
)

@Composable
fun CryptXTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content
    )
}
