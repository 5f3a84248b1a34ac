package com.ralnoto.cryptx.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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

// Text without a colour of its own takes the scheme's onBackground, since screens draw straight on
// the window background.
@Composable
fun CryptXTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
    val colors = if (darkTheme) DarkColors else LightColors
    MaterialTheme(colorScheme = colors) {
        CompositionLocalProvider(LocalContentColor provides colors.onBackground, content = content)
    }
}
