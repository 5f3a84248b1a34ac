/*
 * Copies the current encryption output text to the clipboard via copyTextWithTimeout.
 */
package com.ralnoto.cryptx.screens.encryptscreen

import com.ralnoto.cryptx.ClipboardManagerHelper
import com.ralnoto.cryptx.data.EncryptionState

suspend fun copyOutputToClipboard(
    clipboard: ClipboardManagerHelper,
    state: EncryptionState
) {
    clipboard.copyTextWithTimeout(state.outputText)
}
