/*
 * Draws a fixed 80dp black bottom bar that spreads the items evenly. The item whose label equals
 * currentScreen is highlighted with a tinted background and a green icon. The bar never navigates
 * by itself: a tap only runs the item's own onclick. Icons grow from 24dp to 28dp outside compact
 * width.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Bottom bar with one icon per item; the item whose label is the current route is highlighted.
 */
@Composable
fun CyberpunkNavBar(
    items: List<NavBarItem>,
    currentScreen: String,
    modifier: Modifier = Modifier,
    windowSizeClass: WindowSizeClass
) {
    val cyberpunkGreen = Color(0xFF00FFAA)
    // Only the compact width class gets the smaller icons; medium and expanded both use 28dp.
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(Color.Black)
            .border(1.dp, cyberpunkGreen.copy(alpha = 0.3f)),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection is an exact string comparison, so an item highlights only if its label is
        // spelled exactly like the current route; two items with the same label would both
        // highlight.
        items.forEach { item ->
            val selected = item.label == currentScreen
            // The selected item gets a 15% green rounded background; the others stay transparent.
            IconButton(
                onClick = item.onclick,
                modifier = Modifier.background(
                    if (selected) cyberpunkGreen.copy(alpha = 0.15f) else Color.Transparent,
                    RoundedCornerShape(12.dp)
                )
            ) {
                // The label doubles as the content description, so screen readers announce it for
                // the icon.
                Icon(
                    imageVector = item.icon,
                    contentDescription = item.label,
                    modifier = Modifier.size(if (isCompact) 24.dp else 28.dp),
                    tint = if (selected) cyberpunkGreen else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                )
            }
        }
    }
}
