/*
 * Holds an icon, a label and a click callback for one navigation entry.
 */
package com.ralnoto.cryptx.components

import androidx.compose.ui.graphics.vector.ImageVector

data class NavBarItem(
    val icon: ImageVector,
    val label: String,
    val onclick: () -> Unit,
)
