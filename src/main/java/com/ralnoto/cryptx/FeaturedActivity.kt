/*
 * Draws the home screen as a scrolling list of cards, one per tool, each of which navigates to a
 * route string when tapped. Tool entries are built once per composition from an icon, a localized
 * title and a route, then rendered in list order beneath a shared header. Navigation goes through
 * the controller taken from the composition, so an ancestor must provide it.
 */
package com.ralnoto.cryptx

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ralnoto.cryptx.components.Header
import androidx.compose.ui.tooling.preview.Preview
import com.ralnoto.cryptx.ui.theme.CryptXTheme

@Preview
@Composable
fun PreviewFeaturedActivity() {
    // The preview passes true as the theme's first argument and relies on the default window size
    // class, which casts the local context to an Activity.
    CryptXTheme(true) {
        FeaturedActivity()
    }
};

/**
 * Home screen: one card per tool, each opening its route.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun FeaturedActivity(
    windowSizeClass: WindowSizeClass = calculateWindowSizeClass(LocalContext.current as Activity)
) {
    // Read from the composition, so this screen only works inside a tree that provides the
    // navigation controller.
    val navController = LocalNavController.current
    // Opaque green, used at full strength for icons and text and at 40% alpha for card borders.
    val cyberpunkGreen = Color(0xFF00FFAA)
    // Each Triple is icon, localized title and route; list order is the on-screen order, and each
    // route string must match a destination registered with the controller.
    val tools = listOf(
        Triple(Icons.Default.Lock, stringResource(R.string.text_encryption), "encrypt"),
        Triple(Icons.Default.LockOpen, stringResource(R.string.text_decryption), "decrypt"),
        Triple(Icons.Default.Code, stringResource(R.string.hash_generator), "hashGenerator"),
        Triple(Icons.Default.Search, stringResource(R.string.hash_detector), "hashDetector"),
        Triple(Icons.Default.VisibilityOff, stringResource(R.string.file_steganography), "steganography"),
        Triple(Icons.Default.Draw, stringResource(R.string.signature_tool_header), "signature"),
        Triple(Icons.Default.Folder, stringResource(R.string.file_vault), "vault")
    )
    // The header scrolls together with the cards because both sit inside this scrolling column.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Header(R.string.home_header, windowSizeClass)
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Destructures each Triple in its declared order, so swapping its elements would
            // mismatch icon, title and route.
            tools.forEach { (icon, title, route) ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { navController.navigate(route) },
                    colors = CardDefaults.cardColors(containerColor = Color.Black),
                    border = BorderStroke(1.dp, cyberpunkGreen.copy(alpha = 0.4f))
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has no content description; the title text beside it carries
                        // the label.
                        Icon(icon, contentDescription = null, tint = cyberpunkGreen)
                        Spacer(Modifier.width(16.dp))
                        Text(
                            title,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = cyberpunkGreen,
                                fontFamily = FontFamily.Monospace
                            )
                        )
                    }
                }
            }
        }
    }
}
