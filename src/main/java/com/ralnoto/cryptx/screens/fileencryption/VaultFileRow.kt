/*
 * Draws one vault entry as a clickable card with a type icon, the name, a size or "folder" line
 * and action buttons, and owns that entry's delete confirmation. An entry counts as a folder only
 * when its mimeType is exactly "folder". That test picks the icon, swaps the size for the word
 * "folder" and hides the download button. The delete button only raises a remembered flag, and the
 * VaultDeleteDialog it opens is what finally calls onDelete. Sizes become text through formatSize
 * in binary units.
 */
package com.ralnoto.cryptx.screens.fileencryption

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.viewmodel.fileencryption.VaultFile
import java.util.Locale

/**
 * One vault entry. Delete first asks for confirmation; onDelete runs only once it is confirmed.
 */
@Composable
fun VaultFileRow(
    file: VaultFile,
    cyberGreen: Color,
    onClick: () -> Unit,
    onDownload: () -> Unit,
    onDelete: () -> Unit
) {
    // This is the same exact string test as in VaultDeleteDialog, so a row and its dialog agree on
    // whether the entry is a folder.
    val isFolder = file.mimeType == "folder"
    // The flag is kept per row across recomposition and stays true while this entry's confirmation
    // dialog is shown.
    var confirmDelete by remember { mutableStateOf(false) }

    // A tap anywhere on the card goes to onClick, except on the icon buttons, which take their own
    // taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = Color.Black),
        border = BorderStroke(1.dp, cyberGreen.copy(alpha = 0.4f))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (isFolder) Icons.Default.Folder else Icons.AutoMirrored.Filled.InsertDriveFile,
                contentDescription = null,
                tint = cyberGreen
            )
            Spacer(Modifier.width(12.dp))
            // The weight gives the text column all the width left after the icon and buttons, so a
            // long name is cut with an ellipsis instead of pushing the buttons off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    file.name,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = cyberGreen,
                        fontFamily = FontFamily.Monospace
                    )
                )
                Text(
                    if (isFolder) "folder" else formatSize(file.size),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = cyberGreen.copy(alpha = 0.6f),
                        fontFamily = FontFamily.Monospace
                    )
                )
            }
            // Folders are not downloaded, only their files
            if (!isFolder) {
                IconButton(onClick = onDownload) {
                    Icon(Icons.Default.Download, contentDescription = "Download", tint = cyberGreen)
                }
            }
            // This only raises the flag; the dialog drawn after the card reads it on the next
            // recomposition.
            IconButton(onClick = { confirmDelete = true }) {
                Icon(Icons.Default.Delete, contentDescription = "Delete", tint = Color.Red.copy(alpha = 0.8f))
            }
        }
    }

    if (confirmDelete) {
        // Both callbacks lower the flag first, so the dialog closes even when onDelete removes
        // this row from the list.
        VaultDeleteDialog(
            file = file,
            onConfirm = {
                confirmDelete = false
                onDelete()
            },
            onDismiss = { confirmDelete = false }
        )
    }
}

// 512 -> "512 B", 2048 -> "2.0 KB"
private fun formatSize(bytes: Long): String = when {
    // Below 1024 the count is shown whole, e.g. 1023 -> "1023 B", and a size of 0 gives "0 B".
    bytes < 1024 -> "$bytes B"
    // From 1024 up to 1048575 bytes the value is divided by 1024 and shown with one decimal, e.g.
    // 1536 -> "1.5 KB". Locale.ROOT keeps the decimal point a dot whatever the device locale.
    // Larger sizes take the MB branch, e.g. 1048576 -> "1.0 MB".
    bytes < 1024 * 1024 -> String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0)
    else -> String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0))
}
