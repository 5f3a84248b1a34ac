/*
 * Draws a rounded, outlined Compose button with an icon and a monospace label, both tinted in one
 * accent color. Enabled and pressed state, read from a shared interaction source, drive an
 * animated alpha and border width, which in turn set the fill, border and text colors. Selection
 * only shrinks the sizes. The second overload resolves a string resource and passes everything
 * else unchanged to the first.
 */
package com.ralnoto.cryptx.components

import androidx.annotation.StringRes
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

@Composable
fun CyberpunkButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    icon: ImageVector,
    text: String,
    enabled: Boolean = true,
    selected: Boolean = false,
    color: Color = Color(0xFF00FFAA)
) {
    // Remembered so the press and ripple state survives recomposition; isPressed follows it, so it
    // is true only while a press lasts.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Smaller dimensions when selected
    val buttonHeight = if (selected) 40.dp else 48.dp
    val horizontalPadding = if (selected) 12.dp else 16.dp
    val iconSize = if (selected) 18.dp else 20.dp
    // Each radius is half its button height (24 of 48, 20 of 40), so both sizes render with fully
    // rounded ends.
    val cornerRadius = if (!selected) 24.dp else 20.dp
    
    // Disabled buttons lose their border; enabled ones keep 0.1dp whether pressed or not, with any
    // change eased over 100 ms.
    val borderWidth by animateDpAsState(
        targetValue = if (!enabled) 0.dp else if (isPressed) 0.1.dp else 0.1.dp,
        animationSpec = tween(100),
        label = "borderWidth"
    )
    
    // This alpha is applied twice: to the whole surface through graphicsLayer below, and again
    // inside the fill and border colors.
    val alpha by animateFloatAsState(
        targetValue = if (!enabled) 0.5f else if (isPressed) 0.8f else 1.0f,
        animationSpec = tween(100),
        label = "buttonAlpha"
    )
    
    val shape = RoundedCornerShape(cornerRadius)
    
    // For example, when idle a fill alpha of 0.1 under a layer alpha of 1.0 shows at 0.1. When
    // pressed, 0.08 under 0.8 shows at 0.064. When disabled, 0.05 under 0.5 shows at 0.025.
    val containerColor = if (enabled) {
        color.copy(alpha = alpha * 0.1f) // 低调的透明填充
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f)
    }

    val borderColor = color.copy(alpha = alpha)
    
    // Passing the same interaction source lets this Surface's presses drive isPressed, and enabled
    // = false stops the Surface from firing onClick.
    Surface(
        onClick = {
            onClick()
        },
        modifier = modifier
            .height(buttonHeight)
            .graphicsLayer { this.alpha = alpha },
        enabled = enabled,
        shape = shape,
        color = containerColor,
        border = BorderStroke(borderWidth, borderColor),
        interactionSource = interactionSource
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = horizontalPadding)
                .fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The icon reuses the label as its content description. When disabled, a tint alpha of
            // 0.5 under a layer alpha of 0.5 shows at 0.25.
            Icon(
                imageVector = icon,
                contentDescription = text,
                modifier = Modifier.size(iconSize),
                tint = if (enabled) color else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
            )
            // The gap between icon and label narrows along with the other selected sizes.
            Spacer(modifier = Modifier.width(if (selected) 6.dp else 8.dp))
            Text(
                text = text,
                style = MaterialTheme.typography.labelLarge.copy(
                    color = if (enabled) color else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                    fontFamily = FontFamily.Monospace,
                    shadow = if (enabled && !isPressed) {
                        // A zero-offset blurred shadow in half-alpha accent gives a centered glow,
                        // which is removed while pressed or disabled.
                        Shadow(
                            color = color.copy(alpha = 0.5f),
                            offset = Offset(0f, 0f),
                            blurRadius = 8f
                        )
                    } else null
                )
            )
        }
    }
}

@Composable
fun CyberpunkButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    icon: ImageVector,
    @StringRes textRes: Int,
    enabled: Boolean = true,
    selected: Boolean = false,
    color: Color = Color(0xFF00FFAA)
) {
    // stringResource reads the text during composition, and every other argument passes through
    // unchanged.
    CyberpunkButton(
        modifier = modifier,
        onClick = onClick,
        icon = icon,
        text = stringResource(textRes),
        enabled = enabled,
        selected = selected,
        color = color
    )
}
