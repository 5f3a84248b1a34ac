/*
 * When invoked with a lazy item scope and an index, it looks up that entry in items, casts it to
 * DecryptionHistory and passes it to DecryptionHistoryItem together with the stored accent colour,
 * window size class and three callbacks.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ralnoto.cryptx.components.DecryptionHistoryItem
import com.ralnoto.cryptx.database.encryption.DecryptionHistory

// Draws one full-width decryption history row of the lazy list.
class DecryptionHistoryItemContent(
    private val items: List<Any?>,
    private val cyberpunkGreen: Color,
    private val onItemClick: (DecryptionHistory) -> Unit,
    private val onEditClick: (DecryptionHistory) -> Unit,
    private val onDeleteClick: (DecryptionHistory) -> Unit,
    private val windowSizeClass: WindowSizeClass
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // This throws IndexOutOfBoundsException for an index outside 0 until items.size, and
        // ClassCastException if the entry is not a DecryptionHistory, null included.
        val history = items[index] as DecryptionHistory
        val modifier = Modifier.fillMaxWidth()
        // The callbacks pass through unchanged, so every row shares the same click, edit and
        // delete handlers.
        DecryptionHistoryItem(decryption = history, cyberpunkGreen = cyberpunkGreen, onHistoryClick = onItemClick, onEditClick = onEditClick, onDeleteClick = onDeleteClick, modifier = modifier, windowSizeClass = windowSizeClass)
    }

}
