/*
 * Shared Compose test helpers: a text wait that also drives Robolectric's main looper, and the
 * two-step passphrase setup the UI tests start from.
 */
package com.ralnoto.cryptx

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.robolectric.shadows.ShadowLooper

const val PASSPHRASE = "correct horse battery staple"

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(30_000) {
        // Idling the main looper on each poll runs posted main-thread work, so the awaited text
        // can appear. After 30 seconds waitUntil fails with its timeout exception.
        ShadowLooper.idleMainLooper()
        onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

/** First start: sets the passphrase through the setup screen and waits for the home screen. */
fun ComposeTestRule.setUpPassphrase(passphrase: String = PASSPHRASE) {
    waitForText("Create Secure Passphrase")
    // onNode needs exactly one editable field on the screen; with none or several the lookup
    // fails.
    onNode(hasSetTextAction()).performTextInput(passphrase)
    onNodeWithText("Continue").performClick()
    waitForText("Confirm Your Passphrase")
    onNode(hasSetTextAction()).performTextInput(passphrase)
    onNodeWithText("Confirm").performClick()
    waitForText("Cryptography Tools")
}
