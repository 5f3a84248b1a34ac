/*
 * Builds the hash generator screen in Compose. It loads algorithm names from a string-array
 * resource into the view model once, then renders a dropdown, a text input, and either the hash
 * result or a placeholder, all driven by the model's current state. User edits go back through the
 * model's update methods, and the screen shows the state the model holds on each composition.
 * Padding, text sizes, button weights and icon size are picked from the window width size class
 * that the caller passes in and that is forwarded to every child. The file also holds a public
 * scrollable output box, the placeholder block and a dark-theme preview.
 */
package com.ralnoto.cryptx.screens

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ralnoto.cryptx.ClipboardManagerHelper
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.components.CyberpunkButton
import com.ralnoto.cryptx.components.CyberpunkDropdown
import com.ralnoto.cryptx.components.CyberpunkInputBox
import com.ralnoto.cryptx.components.Header
import com.ralnoto.cryptx.ui.theme.CryptXTheme
import com.ralnoto.cryptx.viewmodel.HashGeneratorViewModel
import kotlinx.coroutines.launch

/**
 * Composable for the Hash Generator screen.
 *
 * Layout adapts to the window width size class.
 * ViewModel: [HashGeneratorViewModel]  (algorithms = list of hash names)
 */
@Composable
fun HashGeneratorScreen(
    model: HashGeneratorViewModel = viewModel(),
    windowSizeClass: WindowSizeClass
) {
    val context = LocalContext.current
    // The helper is built from the current context and handed to the copy action launched from the
    // output section.
    val clipboard = ClipboardManagerHelper(LocalContext.current)
    // Coroutines launched from this scope are tied to this composition, so a copy still running
    // when the screen leaves composition is cancelled.
    val scope = rememberCoroutineScope()
    // The state is read fresh on every composition, and the dropdown, the input and the output
    // branch below all use this one snapshot.
    val state = model.state.value

    // The Unit key runs this block once when the screen enters composition, not on every
    // recomposition. It runs again only if the screen is removed and composed anew, which replaces
    // the algorithm list with the resource array again.
    LaunchedEffect(Unit) {
        model.setAlgorithms(
            context.resources.getStringArray(R.array.supported_hash_algorithms).toList()
        )
    }

    // Only Compact and Medium are tested, so every other width class falls through to the else
    // branches below.
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val isMedium = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium

    // Side padding grows with the width class. For example, a Medium window puts 32dp on each side
    // of the content column, and an Expanded one puts 64dp.
    val horizontalPadding = when {
        isCompact -> 16.dp
        isMedium -> 32.dp
        else -> 64.dp
    }

    // Compact gets Dp.Infinity, which puts no upper bound on the widthIn call. Medium and the
    // other classes pass 600dp and 800dp.
    val maxContentWidth: Dp = when {
        isCompact -> Dp.Infinity
        isMedium -> 600.dp
        else -> 800.dp
    }

    // The header sits outside the scrolling area, so it stays in place while the form scrolls.
    Column(modifier = Modifier.fillMaxSize()) {

        Header(R.string.hash_generator_header, windowSizeClass)

        // Both stops use theme colours at very low alpha, so the tint follows the active light or
        // dark scheme and runs from top to bottom.
        val backgroundGradient = Brush.verticalGradient(
            listOf(
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f),
                MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.01f)
            )
        )

        // TopCenter alignment centres the content column horizontally whenever it measures
        // narrower than the box.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundGradient),
            contentAlignment = Alignment.TopCenter
        ) {
            // Vertical scrolling lets a long hash or the placeholder stay reachable on short
            // screens. spacedBy puts 16dp between the dropdown, the input and the output block.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .widthIn(max = maxContentWidth)
                    .padding(horizontal = horizontalPadding)
                    .padding(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // ── Shared: Algorithm Selector ──────────────────────────────────────
                CyberpunkDropdown(
                    items = state.algorithms,
                    selectedItem = state.selectedAlgorithm,
                    onItemSelected = { model.updateSelectedAlgorithm(it) },
                    labelId = R.string.select_algorithm,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp)
                )

                // ── Shared: Input Box ───────────────────────────────────────────────
                CyberpunkInputBox(
                    modifier = Modifier.fillMaxWidth(),
                    inputText = state.inputText,
                    onInputChange = { model.updateInputText(it) },
                    labelId = R.string.enter_text_to_hash
                )

                // ── Output ──────────────────────────────────────────────────────────
                if (state.inputText.isNotEmpty()) {
                    // Unique hash display section
                    HashOutputSection(
                        hash = state.generatedHash,
                        algorithm = state.selectedAlgorithm,
                        onCopy = { scope.launch(block = HashGeneratorCopyAction(clipboard, state)) },
                        wsc = windowSizeClass
                    )
                } else {
                    // Shown while the input is empty, so no hash section appears until the user
                    // types at least one character.
                    PlaceholderInfo(
                        icon = Icons.Outlined.Code,
                        title = stringResource(R.string.hash_generator_ready),
                        hint = stringResource(R.string.enter_text_and_select_algorithm_to_generate_hash),
                        wsc = windowSizeClass
                    )
                }
            }
        }
    }
}

/**
 * Specialized output section for displaying hash results.
 */
@Composable
private fun HashOutputSection(
    hash: String,
    algorithm: String,
    onCopy: () -> Unit,
    wsc: WindowSizeClass,
    modifier: Modifier = Modifier
) {
    // Compact selects the smaller title style and gives the copy button and the length label equal
    // weights of 1f with no spacer between them.
    val isCompact = wsc.widthSizeClass == WindowWidthSizeClass.Compact
    // The same colour literal also appears in ReusableOutputBox and PlaceholderInfo, so changing
    // the accent means editing all three.
    val neonGreen = Color(0xFF00FFAA)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(
            text = stringResource(R.string.generated_hash),
            style = (if (isCompact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.titleLarge).copy(
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                fontFamily = FontFamily.Monospace
            ),
            modifier = Modifier.padding(vertical = 8.dp)
        )

        // Algorithm of the generated hash
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(bottom = 8.dp)
        ) {
            // The label and the algorithm name share one row, with an 8dp gap between them.
            Text(
                text = stringResource(R.string.algorithm),
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    fontFamily = FontFamily.Monospace
                )
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = algorithm,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = neonGreen,
                    fontFamily = FontFamily.Monospace
                )
            )
        }

        // Output box with neon border
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(8.dp)
                )
                .border(
                    width = 1.dp,
                    color = neonGreen.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Filling the box width makes a long hash wrap inside the bordered box instead of
            // stretching the layout.
            Text(
                text = hash,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = FontFamily.Monospace
                ),
                modifier = Modifier.fillMaxWidth()
            )
        }

        // Actions row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights are relative, so 1f with 1f and 0.5f with 0.5f both split the row into
            // equal halves. On wider screens the only difference is the 16dp spacer, which is
            // taken out before the halves are shared.
            CyberpunkButton(
                textRes = R.string.copy_hash,
                icon = Icons.Filled.ContentCopy,
                onClick = onCopy,
                modifier = Modifier.weight(if (isCompact) 1f else 0.5f)
            )

            if (!isCompact) {
                Spacer(Modifier.width(16.dp))
            }

            // The length comes from the displayed string, so it counts every character of the hash
            // text exactly as shown.
            Text(
                text = stringResource(R.string.length_chars, hash.length),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    fontFamily = FontFamily.Monospace
                ),
                modifier = Modifier
                    .weight(if (isCompact) 1f else 0.5f)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Reusable output box component for displaying content with an optional copy button.
 */
@Composable
fun ReusableOutputBox(
    content: String,
    onCopy: (() -> Unit)? = null,
    windowSizeClass: WindowSizeClass,
    showTitle: Boolean = false,
    title: String = "",
    showLength: Boolean = false,
    modifier: Modifier = Modifier,
    minHeight: Dp = 120.dp
) {
    // Only Compact is tested here. It decides the action weights and whether a spacer separates
    // the copy button from the length text.
    val isCompact = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
    val neonGreen = Color(0xFF00FFAA)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Optional title
        if (showTitle) {
            // Shown only when showTitle is true, so a title passed without that flag is ignored.
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    fontFamily = FontFamily.Monospace
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }

        // Output box with neon border; the height value caps the box
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = minHeight)
                .background(
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.2f),
                    shape = RoundedCornerShape(8.dp)
                )
                .border(
                    width = 1.dp,
                    color = neonGreen.copy(alpha = 0.5f),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The inner column scrolls, so content taller than the capped box scrolls inside the
            // border instead of pushing the action row down.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // Blank content, empty or whitespace only, shows the no_output string instead. The
                // length label below still counts the real content, so three spaces display the
                // placeholder text but a length of 3.
                Text(
                    text = content.ifBlank { stringResource(R.string.no_output) },
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontFamily = FontFamily.Monospace
                    )
                )
            }
        }

        // Optional actions row
        if (onCopy != null || showLength) {
            // The spacer and row appear only when a copy callback or the length label is
            // requested. With neither, the box is the last element.
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null callback hides the button entirely instead of showing a disabled one.
                if (onCopy != null) {
                    CyberpunkButton(
                        textRes = R.string.copy,
                        icon = Icons.Filled.ContentCopy,
                        onClick = onCopy,
                        modifier = Modifier.weight(if (isCompact) 1f else 0.5f)
                    )
                }

                // This spacer depends only on width, so on wider screens it is added even when
                // just one of the two items is shown.
                if (!isCompact) {
                    Spacer(Modifier.width(16.dp))
                }

                // When the button is absent, the weighted length text takes all the remaining row
                // width.
                if (showLength) {
                    Text(
                        text = stringResource(R.string.length_chars, content.length),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                            fontFamily = FontFamily.Monospace
                        ),
                        modifier = Modifier.weight(if (isCompact) 1f else 0.5f)
                    )
                }
            }
        }
    }
}

/**
 * Placeholder component for when no input is provided.
 */
@Composable
fun PlaceholderInfo(
    icon: ImageVector,
    title: String,
    hint: String,
    wsc: WindowSizeClass
) {
    // Compact picks the 48dp icon, the smaller title and body styles, and 16dp hint padding. Wider
    // windows use 64dp, the larger styles and 32dp padding.
    val isCompact = wsc.widthSizeClass == WindowWidthSizeClass.Compact

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The null content description marks the icon as decorative, so accessibility services
        // read only the title and hint texts.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(if (isCompact) 48.dp else 64.dp),
            tint = Color(0xFF00FFAA).copy(alpha = 0.5f)
        )
        // The title and hint are grouped in their own column so they sit 8dp apart, closer than
        // the 16dp gap to the icon.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The explicit fontFamily argument overrides the family in the chosen typography
            // style.
            Text(
                text = title,
                style = if (isCompact) MaterialTheme.typography.titleMedium else MaterialTheme.typography.titleLarge,
                fontFamily = FontFamily.Monospace,
                textAlign = TextAlign.Center
            )
            // The hint colour is set at 70% alpha in both branches. Only the base style size
            // changes with the width class.
            Text(
                text = hint,
                style = if (isCompact) MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                ) else MaterialTheme.typography.bodyLarge.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                ),
                fontFamily = FontFamily.Monospace,
                fontStyle = FontStyle.Italic,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = if (isCompact) 16.dp else 32.dp)
            )
        }
    }
}

/**
 * calculateWindowSizeClass needs an Activity, so this preview relies on the local context being
 * one for the cast. The screen gets its model from the default viewModel() call.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Preview(showBackground = true, device = Devices.PHONE)
@Composable
fun HashGeneratorScreenPreview() {
    val context = LocalContext.current
    val windowSizeClass = calculateWindowSizeClass(context as Activity)
    CryptXTheme(darkTheme = true) {
        HashGeneratorScreen(windowSizeClass = windowSizeClass)
    }
}
