/*
 * Builds a plain-text clip labelled "Copied" from the state's output text and places it on the
 * given Compose clipboard; suspends, so call from a coroutine.
 */
package com.ralnoto.cryptx.screens

import android.content.ClipData

import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard

import com.ralnoto.cryptx.data.DecryptionState

suspend fun copyOutputToClipboard(clipboard: Clipboard, state: DecryptionState) {
    val clipData = ClipData.newPlainText("Copied", state.outputText)
    val clipEntry = ClipEntry(clipData)
    clipboard.setClipEntry(clipEntry)
}
