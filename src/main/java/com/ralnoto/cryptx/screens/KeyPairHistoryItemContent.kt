/*
 * When invoked with a lazy item scope and an index, it casts items[index] to KeyPairHistory and
 * passes it to KeyPairHistoryItem. The stored callbacks, window size class, accent colour and
 * editing and deleting flags go with it.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ralnoto.cryptx.components.KeyPairHistoryItem
import com.ralnoto.cryptx.database.encryption.KeyPairHistory

// Draws one full-width key pair history row of the lazy list.
class KeyPairHistoryItemContent(
    private val items: List<Any?>,
    private val cyberpunkGreen: Color,
    private val onItemClick: (KeyPairHistory) -> Unit,
    private val onEditClick: (KeyPairHistory) -> Unit,
    private val onDeleteClick: (KeyPairHistory) -> Unit,
    private val windowSizeClass: WindowSizeClass,
    private val enableEditing: Boolean,
    private val enableDeleting: Boolean
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // This throws ClassCastException for a null or non-KeyPairHistory entry, and
        // IndexOutOfBoundsException for an index outside items.
        val history = items[index] as KeyPairHistory
        val modifier = Modifier.fillMaxWidth()
        // Names differ across this call: cyberpunkGreen becomes accentColor, enableEditing becomes
        // editEnabled and enableDeleting becomes deleteEnabled.
        KeyPairHistoryItem(entry = history, accentColor = cyberpunkGreen, onItemClick = onItemClick, onEditClick = onEditClick, onDeleteClick = onDeleteClick, modifier = modifier, windowSizeClass = windowSizeClass, editEnabled = enableEditing, deleteEnabled = enableDeleting)
    }

}
