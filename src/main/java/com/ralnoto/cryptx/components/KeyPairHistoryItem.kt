/*
 * Draws one stored key-pair history entry as a tappable black card: a fixed algorithm badge and
 * the entry's date on top, then name, public key and private key sections, then edit and delete
 * buttons. The window width class is read once at the start and picks every padding, spacing, icon
 * size and the character limit, so compact screens get a denser card. Each text section goes
 * through HistoryItemSection, which shortens long values. The card keeps no state of its own:
 * every tap is passed to a caller callback along with the entry, and the private key's masking
 * follows the preference value read while composing.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralnoto.cryptx.PrefsHelper
import com.ralnoto.cryptx.database.encryption.KeyPairHistory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every callback receives the whole entry, so the caller decides what a tap, edit or delete does.
 * The modifier is applied to the outer Card only.
 */
@Composable
fun KeyPairHistoryItem(
    entry: KeyPairHistory,
    accentColor: Color,
    onItemClick: (KeyPairHistory) -> Unit,
    onEditClick: (KeyPairHistory) -> Unit,
    onDeleteClick: (KeyPairHistory) -> Unit,
    modifier: Modifier = Modifier,
    windowSizeClass: WindowSizeClass,
    editEnabled: Boolean = true,
    deleteEnabled: Boolean = true
) {
    // Adjust spacing, padding and sizes based on window width
    val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    // Each size has a compact and a wider value; for example, a compact window gets 12.dp inner
    // padding and 8.dp between sections, while a wider one gets 16.dp and 12.dp.
    val horizontalPadding = if (isCompactWidth) 12.dp else 16.dp
    val sectionSpacing = if (isCompactWidth) 8.dp else 12.dp
    val keySpacing = if (isCompactWidth) 4.dp else 8.dp
    val badgePadding = if (isCompactWidth) 4.dp else 8.dp
    val iconButtonSize = if (isCompactWidth) 20.dp else 24.dp
    val iconSize = if (isCompactWidth) 14.dp else 16.dp
    
    // Maximum number of characters shown per section, based on window width
    val maxLength = if (isCompactWidth) 16 else 28
    // A new PrefsHelper is built on every recomposition, and the hide flag is read from it below
    // while composing, so the mask only changes when this item recomposes.
    val context = LocalContext.current
    val prefsHelper = PrefsHelper(context)

    // Because clickable comes before padding in the chain, the vertical padding is also part of
    // the tap area.
    Card(
        modifier = modifier
            .clickable { onItemClick(entry) }
            .padding(vertical = if (isCompactWidth) 2.dp else 4.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.Black
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, accentColor.copy(alpha = 0.2f))
    ) {
        Column(
            modifier = Modifier.padding(horizontalPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header with algorithm type and timestamp
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clip comes before the background so the tint gets rounded corners, and the
                // padding comes after it so the tint also covers the space around the label.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(accentColor.copy(alpha = 0.1f))
                        .padding(horizontal = badgePadding, vertical = badgePadding)
                ) {
                    // The badge text is fixed and does not depend on anything in the entry.
                    Text(
                        text = "RSA/PKCS8",
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = accentColor,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                }
                // The formatter uses the device locale and is rebuilt on each composition; compact
                // windows show only month and day, while wider ones add the 24-hour time. The
                // entry timestamp is treated as milliseconds, as Date(Long) expects.
                val dateFormat = SimpleDateFormat(if (isCompactWidth) "MMM dd" else "MMM dd, HH:mm", Locale.getDefault())
                Text(
                    text = dateFormat.format(Date(entry.timestamp)),
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                    )
                )
            }

            Spacer(modifier = Modifier.height(sectionSpacing))

            HistoryItemSection(
                title = "NAME",
                value = entry.name,
                maxLength = maxLength,
                labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                valueColor = accentColor.copy(alpha = 0.9f),
                isCompactWidth = isCompactWidth
            )
            
            Spacer(modifier = Modifier.height(sectionSpacing))
            
            HistoryItemSection(
                title = "PUBLIC KEY",
                value = entry.publicKey,
                maxLength = maxLength,
                labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                valueColor = accentColor.copy(alpha = 0.9f),
                isCompactWidth = isCompactWidth
            )
            
            // The two key sections use the smaller keySpacing, so they sit closer to each other
            // than to the name.
            Spacer(modifier = Modifier.height(keySpacing))
            
            // The mask is always twelve asterisks, which is shorter than either limit (16 or 28),
            // so it is never truncated and does not reveal the key's length.
            HistoryItemSection(
                title = "PRIVATE KEY",
                value = if (prefsHelper.hidePlainTextInEncryptedHistory) {
                    "************"
                } else {
                    // When masking is off, the full private key is passed in and gets truncated
                    // like the other values.
                    entry.privateKey
                },
                maxLength = maxLength,
                labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                valueColor = MaterialTheme.colorScheme.onSurface,
                isCompactWidth = isCompactWidth
            )

            Spacer(modifier = Modifier.height(sectionSpacing))

            // Edit and delete buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With editEnabled false the button is disabled and ignores taps, so onEditClick
                // is not called; the delete button works the same way with deleteEnabled.
                IconButton(
                    onClick = { onEditClick(entry) },
                    modifier = Modifier.size(iconButtonSize),
                    enabled = editEnabled
                ) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit",
                        modifier = Modifier.size(iconSize),
                        tint = accentColor.copy(alpha = 0.7f)
                    )
                }
                // This gap matches keySpacing: 4.dp when compact, 8.dp otherwise.
                Spacer(modifier = Modifier.width(if (isCompactWidth) 4.dp else 8.dp))
                IconButton(
                    onClick = { onDeleteClick(entry) },
                    modifier = Modifier.size(iconButtonSize),
                    enabled = deleteEnabled
                ) {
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

// Common composable for sections to avoid repetition
@Composable
internal fun HistoryItemSection(
    title: String,
    value: String,
    maxLength: Int,
    labelColor: Color,
    valueColor: Color,
    isCompactWidth: Boolean
) {
    // Shows a bold title above the value, both at the same width-dependent font size, with the
    // value in monospace.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelSmall.copy(
                color = labelColor,
                fontSize = if (isCompactWidth) 12.sp else 14.sp,
                fontWeight = FontWeight.Bold
            )
        )
        // A value longer than maxLength is cut to maxLength characters and then "..." is added;
        // with a limit of 16, a 40-character key becomes 19 characters. A value of exactly 16
        // characters, or an empty one, is shown unchanged.
        val truncatedValue = if (value.length > maxLength) value.take(maxLength) + "..." else value
        // Because the cut is made by character count, the monospace font gives truncated values
        // the same visible width.
        Text(
            text = truncatedValue,
            style = MaterialTheme.typography.bodySmall.copy(
                color = valueColor,
                fontSize = if (isCompactWidth) 12.sp else 14.sp,
                fontFamily = FontFamily.Monospace
            ),
            modifier = Modifier.padding(top = 2.dp)
        )
    }
}
