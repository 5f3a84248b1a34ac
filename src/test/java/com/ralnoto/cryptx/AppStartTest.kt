/*
 * Starts MainActivity, sets a passphrase, then moves from the hash detector back to home through
 * nav bar items found by content description. It checks the home title and its File Vault entry.
 */
package com.ralnoto.cryptx

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.crypto.SessionKeyManager
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Clears any session key left by an earlier test in the same process, so its state does not
     * carry over into this run.
     */
    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    @Test
    fun startsAndReachesHomeThroughTheNavBar() {
        rule.setUpPassphrase()
        rule.onNodeWithContentDescription("hashDetector").performClick()
        rule.waitForText("Hash Detector")
        rule.onNodeWithContentDescription("home").performClick()
        rule.waitForText("Cryptography Tools")
        rule.onNodeWithText("File Vault").assertIsDisplayed()
    }
}
