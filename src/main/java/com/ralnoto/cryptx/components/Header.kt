/*
 * Draws the title block at the top of a screen: the app name in upper case and a subtitle from a
 * string resource, stacked in a centred Column over a vertical gradient from translucent green to
 * a faint tint of the theme's onSurface colour. The window width class sets type sizes and
 * spacing. Compact gets smaller styles and tighter gaps, Medium gets the larger display and title
 * styles, and any other width gets those styles with fixed 48sp and 24sp sizes. A thin divider
 * follows the subtitle only when the width is not Compact.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.ralnoto.cryptx.R

import java.util.Locale

/**
 * subtitleId must name a string resource, because it is resolved with stringResource on each
 * composition.
 */
@Composable
fun Header(
    subtitleId: Int,
    windowSizeClass: WindowSizeClass
) {
    // Determine if we're in compact mode for responsive adjustments
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    // The two flags never both hold, so an Expanded width leaves both false and takes the else
    // branches below.
    val isMedium = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium

    // Use a Column to hold the entire top part (header and space) over a vertical gradient
    val gradientColors = listOf(
        Color(0xFF00FFAA).copy(alpha = 0.2f),
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
    )
    // The gradient covers the Column's whole height, including the 10dp top padding, so the green
    // fades out behind the subtitle and divider.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = gradientColors
                )
            )
            .padding(top = 10.dp), // Top padding inside the gradient
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is upper-cased with Locale.ROOT, so the result does not change with the device
        // language.
        Spacer(modifier = Modifier.height(if (isCompact) 16.dp else 32.dp)) // Responsive top spacing

        // Main Title Text
        Text(
            text = stringResource(R.string.app_name).uppercase(Locale.ROOT),
            style = when {
                // Each branch only picks the base style and size; the shared copy after the when
                // replaces colour, weight, family, spacing and shadow. For example, an Expanded
                // width gives displayLarge at 48sp in green monospace with a 20px glow.
                isCompact -> MaterialTheme.typography.displayMedium
                isMedium -> MaterialTheme.typography.displayLarge
                else -> MaterialTheme.typography.displayLarge.copy(
                    fontSize = 48.sp
                )
            }.copy(
                color = Color(0xFF00FFAA),
                fontWeight = FontWeight.ExtraBold,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 0.15.em,
                shadow = Shadow(
                    color = Color(0xFF00FFAA).copy(alpha = 1.0f),
                    blurRadius = 20f
                )
            ),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
        
        Spacer(modifier = Modifier.height(if (isCompact) 4.dp else 8.dp)) // Responsive spacing
        
        // Subtitle Text
        Text(
            text = stringResource(subtitleId),
            style = when {
                // Same three-way choice as the title: titleMedium, titleLarge, or titleLarge at
                // 24sp for wider windows.
                isCompact -> MaterialTheme.typography.titleMedium
                isMedium -> MaterialTheme.typography.titleLarge
                else -> MaterialTheme.typography.titleLarge.copy(
                    fontSize = 24.sp
                )
            }.copy(
                color = Color(0xFF00FFAA).copy(alpha = 1.0f),
                fontFamily = FontFamily.Monospace,
                letterSpacing = 0.1.em
            ),
            modifier = Modifier
                .padding(bottom = if (isCompact) 16.dp else 24.dp)
                .padding(horizontal = 16.dp)
        )
        
        // Divider line for medium and large screens
        if (!isCompact) {
            // The line is 80% of the Column's width, for example 640dp in an 800dp window, and is
            // centred by the Column's horizontal alignment.
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(1.dp)
                    .background(Color(0xFF00FFAA).copy(alpha = 0.3f))
                    .padding(bottom = 8.dp)
            )
        }
    }
}

@Preview
@Composable
fun HeaderPreview() {
}
