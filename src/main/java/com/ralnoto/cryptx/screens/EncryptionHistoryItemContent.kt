/*
 * When invoked with a lazy item scope and an index, it casts items[index] to EncryptionHistory and
 * passes it to EncryptionHistoryItem with the stored accent colour, window size class and three
 * callbacks. It also passes the two flags that switch editing and deleting on or off.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ralnoto.cryptx.components.EncryptionHistoryItem
import com.ralnoto.cryptx.database.encryption.EncryptionHistory

// Draws one full-width encryption history row of the lazy list.
class EncryptionHistoryItemContent(
    private val items: List<Any?>,
    private val cyberpunkGreen: Color,
    private val onItemClick: (EncryptionHistory) -> Unit,
    private val onEditClick: (EncryptionHistory) -> Unit,
    private val onDeleteClick: (EncryptionHistory) -> Unit,
    private val enableEditing: Boolean,
    private val enableDeleting: Boolean,
    private val windowSizeClass: WindowSizeClass
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException for any entry that is not an EncryptionHistory, null
        // included. An index outside items throws IndexOutOfBoundsException.
        EncryptionHistoryItem(modifier = Modifier.fillMaxWidth(), encryption = items[index] as EncryptionHistory, cyberpunkGreen = cyberpunkGreen, onHistoryClick = onItemClick, onEditClick = onEditClick, onDeleteClick = onDeleteClick, enableEditing = enableEditing, enableDeleting = enableDeleting, windowSizeClass = windowSizeClass)
    }

}
