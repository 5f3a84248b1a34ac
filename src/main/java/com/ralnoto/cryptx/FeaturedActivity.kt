package com.ralnoto.cryptx

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.ralnoto.cryptx.ui.theme.CryptXTheme

@Preview
@Composable
fun PreviewFeaturedActivity() {
    // Wrapped in CryptXTheme so the preview draws with the app's theme.
    CryptXTheme(true) {
        FeaturedActivity()
    }
};
