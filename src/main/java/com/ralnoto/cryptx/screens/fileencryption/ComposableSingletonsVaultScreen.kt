/*
 * Holds two composable lambdas as fields of a singleton object, so each is created once and the
 * same instance goes to every caller: a monospace cancel label for a row-scoped slot such as a
 * button, and a red delete icon.
 */
package com.ralnoto.cryptx.screens.fileencryption

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/**
 * Neither lambda reads or holds state, so one instance serves every use.
 */
object ComposableSingletonsVaultScreen {
    // Label of the dialog's cancel button
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            "CANCEL",
            style = MaterialTheme.typography.labelLarge.copy(fontFamily = FontFamily.Monospace)
        )
    }

    // Red delete icon
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, "Delete", tint = Color.Red)
    }
}
