/*
 * Renders a labelled selector made of three parts: a caption from a string resource, a tappable
 * field showing the current choice with an arrow, and a Material 3 DropdownMenu listing the given
 * strings. Opening and closing depend only on a remembered expanded flag kept by each call site.
 * The chosen value is not stored here, so the caller must pass the new value back in as
 * selectedItem after onItemSelected fires. The compact flag shrinks padding, corners, border, font
 * and icon sizes together.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CyberpunkDropdown(
    items: List<String>,
    selectedItem: String,
    onItemSelected: (String) -> Unit,
    labelId: Int,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    // remember keeps the flag across recompositions, but it starts at false again if this
    // composable leaves the composition and returns. A tap on the field sets it to true; dismissal
    // or picking an item sets it to false.
    var expanded by remember { mutableStateOf(false) }
    val neonGreen = Color(0xFF00FFAA)
    val labelColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)

    // Each compact value is a smaller version of the default. For example, horizontal padding is
    // 12dp instead of 16dp.
    val horizontalPadding = if (compact) 12.dp else 16.dp
    val verticalPadding = if (compact) 10.dp else 12.dp
    val cornerRadius = if (compact) 6.dp else 8.dp
    val borderWidth = if (compact) 0.2.dp else 1.dp

    // The menu is a sibling of the Column inside this Box, so DropdownMenu anchors its popup to
    // the Box's bounds and opens beside the label-and-field block.
    Box(modifier = modifier) {
        Column {
            Text(
                text = stringResource(labelId),
                modifier = Modifier.padding(bottom = 4.dp),
                style = MaterialTheme.typography.labelSmall.copy(
                    color = labelColor,
                    fontFamily = FontFamily.Monospace
                )
            )

            // Because clickable comes before padding, the tap target covers the padded area as
            // well as the text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = true }
                    .background(
                        color = neonGreen.copy(alpha = 0.05f),
                        shape = RoundedCornerShape(cornerRadius)
                    )
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text whatever width is left after the 8dp spacer and
                    // the icon. Long selections are then cut to one ellipsized line instead of
                    // pushing the arrow out of the row.
                    Text(
                        text = selectedItem,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = if (compact) 14.sp else 16.sp,
                            fontFamily = FontFamily.Monospace
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    Spacer(Modifier.width(8.dp))
                    // The icon and its accessibility description both switch with expanded, so
                    // they always match the menu's state.
                    Icon(
                        imageVector = if (expanded) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
                        contentDescription = if (expanded) "Collapse menu" else "Expand menu",
                        modifier = Modifier.size(if (compact) 20.dp else 24.dp),
                        tint = neonGreen
                    )
                }
            }
        }

        // The width is a fraction of the available space: 95% in compact mode and 85% otherwise.
        // The background is applied before the border, so the neon outline is drawn over the black
        // fill with the same corner radius.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .fillMaxWidth(if (compact) 0.95f else 0.85f)
                .background(Color.Black, RoundedCornerShape(cornerRadius))
                .border(borderWidth, neonGreen, RoundedCornerShape(cornerRadius))
        ) {
            // Each item is matched to selectedItem by string equality, so duplicate strings are
            // all highlighted together. onClick reports the item first and then closes the menu.
            items.forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = item,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontSize = if (compact) 14.sp else 16.sp,
                                fontFamily = FontFamily.Monospace
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    },
                    onClick = {
                        onItemSelected(item)
                        expanded = false
                    },
                    modifier = Modifier.background(
                        color = if (item == selectedItem) neonGreen.copy(alpha = 0.1f) else Color.Transparent
                    )
                )
            }
        }
    }
}
