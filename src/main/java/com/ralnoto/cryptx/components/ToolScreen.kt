/*
 * Gives each tool screen the same frame. The Header sits on top, and below it a faintly tinted
 * area holds the caller's content in a vertically scrolling, horizontally centred column. The
 * window's width class sets both the side padding and the widest the column may grow. Content runs
 * in ColumnScope and gets 16dp between children.
 */
package com.ralnoto.cryptx.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The frame of a tool screen, as HashGeneratorScreen draws its own: the header, then a faint
 * gradient behind a scrolling column whose width and side padding follow the window width.
 */
@Composable
fun ToolScreen(
    subtitleId: Int,
    windowSizeClass: WindowSizeClass,
    content: @Composable ColumnScope.() -> Unit
) {
    // Width classes map to padding and width as follows: compact gets 16dp and no width limit,
    // medium gets 32dp and 600dp, and expanded gets 64dp and 800dp.
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val isMedium = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium
    val horizontalPadding = if (isCompact) 16.dp else if (isMedium) 32.dp else 64.dp
    val maxContentWidth: Dp = if (isCompact) Dp.Infinity else if (isMedium) 600.dp else 800.dp

    Column(modifier = Modifier.fillMaxSize()) {
        // The header stays above the scrolling area, so it does not scroll away.
        Header(subtitleId, windowSizeClass)
        // TopCenter keeps the column centred whenever its width limit is narrower than the screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                            MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.01f)
                        )
                    )
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            // widthIn comes before the side padding, so the padding sits inside the width limit;
            // on expanded width the content gets at most 800 - 2 × 64 = 672dp. rememberScrollState
            // keeps the scroll position across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .widthIn(max = maxContentWidth)
                    .padding(horizontal = horizontalPadding)
                    .padding(top = 20.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = content
            )
        }
    }
}
