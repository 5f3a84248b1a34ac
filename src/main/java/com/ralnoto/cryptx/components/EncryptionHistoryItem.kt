/*
 * Shows a saved encryption or decryption as a card. EncryptionHistoryItem turns its row into a
 * list of HistoryField values, and CipherHistoryCard draws them: a badge and date header, one
 * section per field, then edit and delete buttons. Hiding works through the secret flag. On each
 * composition the card reads the hide-plaintext setting and swaps every secret value for a fixed
 * mask, while the row's data stays as it is. Padding, icon sizes, the date pattern and the length
 * passed to each section all shrink at compact width.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.PrefsHelper
import com.ralnoto.cryptx.database.encryption.EncryptionHistory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One saved encryption: algorithm badge, date, name, the plaintext (masked when the settings hide
 * it) and the ciphertext.
 */
@Composable
fun EncryptionHistoryItem(
    modifier: Modifier = Modifier,
    encryption: EncryptionHistory,
    cyberpunkGreen: Color,
    onHistoryClick: (EncryptionHistory) -> Unit,
    onEditClick: (EncryptionHistory) -> Unit,
    onDeleteClick: (EncryptionHistory) -> Unit,
    enableEditing: Boolean,
    enableDeleting: Boolean,
    windowSizeClass: WindowSizeClass
) {
    // Only the plaintext is secret here; the ciphertext is shown even while the setting hides
    // plaintext.
    CipherHistoryCard(
        badge = encryption.transformation,
        timestamp = encryption.timestamp,
        fields = listOf(
            HistoryField("NAME", encryption.name),
            HistoryField("PLAINTEXT", encryption.secretText, secret = true),
            HistoryField("ENCRYPTED OUTPUT", encryption.encryptedOutput)
        ),
        accentColor = cyberpunkGreen,
        onClick = { onHistoryClick(encryption) },
        onEdit = { onEditClick(encryption) },
        onDelete = { onDeleteClick(encryption) },
        editEnabled = enableEditing,
        deleteEnabled = enableDeleting,
        modifier = modifier,
        windowSizeClass = windowSizeClass
    )
}

/** One labelled value of a history card; a secret one is masked while the setting hides plaintext. */
internal class HistoryField(val title: String, val value: String, val secret: Boolean = false)

/**
 * The card both text history items draw, in the style of KeyPairHistoryItem: badge and date on
 * top, the fields, then edit and delete.
 */
@Composable
internal fun CipherHistoryCard(
    badge: String,
    timestamp: Long,
    fields: List<HistoryField>,
    accentColor: Color,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    editEnabled: Boolean,
    deleteEnabled: Boolean,
    modifier: Modifier,
    windowSizeClass: WindowSizeClass
) {
    /**
     * Only the compact width class gets the tighter values below; medium and expanded share the
     * wider ones.
     */
    val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val horizontalPadding = if (isCompactWidth) 12.dp else 16.dp
    val sectionSpacing = if (isCompactWidth) 8.dp else 12.dp
    val badgePadding = if (isCompactWidth) 4.dp else 8.dp
    val iconButtonSize = if (isCompactWidth) 20.dp else 24.dp
    val iconSize = if (isCompactWidth) 14.dp else 16.dp
    /**
     * Passed to HistoryItemSection with each value: 16 on compact width, 28 otherwise.
     */
    val maxLength = if (isCompactWidth) 16 else 28
    // Read on every composition, so a change in settings shows the next time the list draws.
    val hidePlainText = PrefsHelper(LocalContext.current).hidePlainTextInEncryptedHistory

    /**
     * clickable comes before padding in the chain, so the vertical padding around the card also
     * reacts to the tap.
     */
    Card(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = if (isCompactWidth) 2.dp else 4.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Black),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, accentColor.copy(alpha = 0.2f))
    ) {
        Column(modifier = Modifier.padding(horizontalPadding)) {
            // Header with transformation and timestamp
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge is clipped before the background is drawn, so the tint keeps the
                // rounded corners, and the padding sits inside the tint.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(accentColor.copy(alpha = 0.1f))
                        .padding(horizontal = badgePadding, vertical = badgePadding)
                ) {
                    Text(
                        text = badge,
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = accentColor,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }
                // Compact width drops the hour and minute from the date. The pattern follows the
                // device locale, so month names are localized.
                val dateFormat = SimpleDateFormat(if (isCompactWidth) "MMM dd" else "MMM dd, HH:mm", Locale.getDefault())
                // timestamp is taken as milliseconds since the epoch and shown in the device's
                // time zone.
                Text(
                    text = dateFormat.format(Date(timestamp)),
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    )
                )
            }

            // A spacer comes before each field, so the first field is spaced from the header as
            // well.
            fields.forEach { field ->
                Spacer(modifier = Modifier.height(sectionSpacing))
                // Secret fields keep the plain onSurface colour, while the others are drawn in the
                // accent at 90% alpha.
                HistoryItemSection(
                    title = field.title,
                    // The fixed 12-character mask never tells the real length.
                    value = if (field.secret && hidePlainText) "************" else field.value,
                    maxLength = maxLength,
                    labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    valueColor = if (field.secret) MaterialTheme.colorScheme.onSurface else accentColor.copy(alpha = 0.9f),
                    isCompactWidth = isCompactWidth
                )
            }

            // Separates the last field from the button row.
            Spacer(modifier = Modifier.height(sectionSpacing))

            // Edit and delete buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When disabled, a button ignores taps; the card's own click still works.
                IconButton(onClick = onEdit, modifier = Modifier.size(iconButtonSize), enabled = editEnabled) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit",
                        modifier = Modifier.size(iconSize),
                        tint = accentColor.copy(alpha = 0.7f)
                    )
                }
                Spacer(modifier = Modifier.width(if (isCompactWidth) 4.dp else 8.dp))
                // Same size and tint as the edit button, so the pair stays aligned at both widths.
                IconButton(onClick = onDelete, modifier = Modifier.size(iconButtonSize), enabled = deleteEnabled) {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = "Delete",
                        modifier = Modifier.size(iconSize),
                        tint = accentColor.copy(alpha = 0.7f)
                    )
                }
            }
        }
    }
}
