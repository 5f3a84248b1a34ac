/*
 * Renders a titled, read-only output panel with a character count, a height-capped scrollable text
 * box and copy/save actions, in two density modes. The compact flag sets every padding, corner
 * radius and title size, and also decides where the copy action lives: a small icon inside the box
 * in compact mode, or a full button beside save otherwise. The caller owns the text and what
 * copying and saving do; this code only forwards clicks to onCopy and onSave. The private
 * Scrollbar wrapper gives the output text its own remembered vertical scroll state.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.R

/**
 * titleRes is resolved through stringResource, so it must be a string resource id; an empty output
 * hides the count and, in compact mode, hides every action.
 */
@Composable
fun CyberpunkOutputSection(
    titleRes: Int,
    output: String,
    onCopy: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    showCount: Boolean = true,
    maxLines: Int = 5
) {
    // Fixed accent colour that ignores the theme; the count, border and copy icon each use it at a
    // different alpha.
    val cyberpunkGreen = Color(0xFF00FFAA)
    val onSurface = MaterialTheme.colorScheme.onSurface
    // Derived as onSurface at 70% alpha rather than taken from the theme's own onSurfaceVariant
    // role.
    val onSurfaceVariant = onSurface.copy(alpha = 0.7f)

    // Dimensions based on compact mode
    val visiblePadding = if (compact) 12.dp else 16.dp
    val verticalPadding = if (compact) 8.dp else 12.dp
    val innerSpacing = if (compact) 4.dp else 8.dp
    // Used twice: as the top gap above the action row and as the gap between the two buttons in
    // the non-compact layout.
    val actionSpacer = if (compact) 8.dp else 16.dp
    val corner = if (compact) 6.dp else 8.dp

    Column(modifier = modifier.fillMaxWidth()) {
        // Row: Title on the left, Character count on the right
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(titleRes),
                style = (if (compact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.titleLarge).copy(
                    color = onSurfaceVariant,
                    fontFamily = FontFamily.Monospace
                )
            )

            // Show how many characters are in the output
            if (showCount && output.isNotEmpty()) {
                // output.length counts UTF-16 code units, so a character outside the Basic
                // Multilingual Plane, such as many emoji, adds 2 to the shown count.
                Text(
                    text = stringResource(R.string.chars_amount, output.length),
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = cyberpunkGreen.copy(alpha = 0.6f),
                        fontFamily = FontFamily.Monospace
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(innerSpacing))

        // Output box with scrolling
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.2f),
                    RoundedCornerShape(corner)
                )
                .border(1.dp, cyberpunkGreen.copy(alpha = 0.5f), RoundedCornerShape(corner))
        ) {
            Column(
                modifier = Modifier.padding(horizontal = visiblePadding, vertical = verticalPadding)
            ) {
                // The heightIn cap makes the scroll viewport at most 120dp in compact mode or
                // 150dp otherwise, so long output scrolls inside the box instead of growing the
                // panel.
                Scrollbar(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = if (compact) 120.dp else 150.dp)
                ) {
                    Text(
                        text = output,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = onSurface,
                            fontFamily = FontFamily.Monospace
                        ),
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                // Small copy button inside the output box (for compact mode)
                if (compact && output.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // Alignment.End is available here because the button sits in the inner
                    // Column's scope, which pins it to the right edge below the text.
                    IconButton(
                        onClick = onCopy,
                        modifier = Modifier.align(Alignment.End)
                    ) {
                        Icon(
                            Icons.Default.ContentCopy,
                            contentDescription = stringResource(R.string.copy_output),
                            tint = cyberpunkGreen,
                        )
                    }
                }
            }
        }

        // Bottom row with action buttons
        if (!(compact && output.isEmpty())) {
            // The row is left out only when compact and empty, so in the non-compact layout both
            // buttons show even for empty output.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = actionSpacer),
                horizontalArrangement = if (compact) Arrangement.End else Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (!compact) {
                    // Inside this branch compact is false, so selected is always false for the
                    // copy button.
                    CyberpunkButton(
                        Modifier
                            .weight(1f), onCopy, Icons.Default.ContentCopy, R.string.copy_output, selected = compact
                    )
                    Spacer(modifier = Modifier.width(actionSpacer))
                }

                // In compact mode the save button takes its natural width and Arrangement.End
                // pushes it right; otherwise both buttons have weight 1f and split the width left
                // after the spacer equally.
                CyberpunkButton(
                    if (compact) Modifier else Modifier.weight(1f), onSave, Icons.Default.Save, R.string.save_output, selected = compact
                )
            }
        }
    }
}

@Composable
private fun Scrollbar(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The state is remembered without keys, so the scroll position survives recomposition and is
    // not reset when the output text changes.
    val scrollState = rememberScrollState()
    Box(
        modifier = modifier.verticalScroll(scrollState)
    ) {
        content()
    }
}
