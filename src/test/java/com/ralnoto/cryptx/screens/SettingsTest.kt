/*
 * Checks that the "Hide plaintext in encrypted history" setting masks the secret on both history
 * screens, and that turning it off shows the secret again. After unlocking, rows are written
 * straight into the app's database through its DAO. The test then flips the settings toggle twice
 * and walks both history screens with histories after every change.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.database.encryption.DecryptionHistory
import com.ralnoto.cryptx.database.encryption.EncryptedDatabase
import com.ralnoto.cryptx.database.encryption.EncryptionHistory
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Shown in place of the secret while hiding is on. For the nine-character topsecret the mask has
 * twelve characters.
 */
private const val MASK = "************"

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    // Both history screens show `shown` in place of the secret, and never `hidden`.
    private fun histories(shown: String, hidden: String) {
        // Each pair is a bottom-bar content description followed by the button on that screen that
        // opens its history list.
        for ((route, button) in listOf("encrypt" to "Encryption History", "decrypt" to "Decryption History")) {
            rule.onNodeWithContentDescription(route).performClick()
            rule.onNodeWithText(button).performScrollTo().performClick()
            rule.waitForText(shown)
            rule.onNodeWithText(hidden).assertDoesNotExist()
        }
    }

    @Test
    fun hidePlaintextMasksHistory() {
        rule.setUpPassphrase()
        // The DAO comes from the database instance the app itself uses, so the rows inserted here
        // appear on its screens.
        val dao = EncryptedDatabase.getInstance(rule.activity).historyDao()
        // runBlocking makes both inserts finish before the UI is queried.
        runBlocking {
            dao.insertEncryption(EncryptionHistory(0, "n", "AES", "AES/ECB/PKCS5Padding", 128, "k", null, "topsecret", true, "o"))
            dao.insertDecryption(DecryptionHistory(0, "n", "AES", "AES/ECB/PKCS5Padding", "k", null, "i", true, "topsecret"))
        }
        histories("topsecret", MASK)
        rule.onNodeWithContentDescription("settings").performClick()
        rule.onNodeWithText("Hide plaintext in encrypted history").assertExists()
        // onNode needs exactly one match, so the settings screen must hold a single toggleable
        // node.
        rule.onNode(isToggleable()).performClick()
        histories(MASK, "topsecret")
        rule.onNodeWithContentDescription("settings").performClick()
        // assertIsOn confirms the setting stayed on across navigation before the click turns it
        // off again.
        rule.onNode(isToggleable()).assertIsOn().performClick()
        histories("topsecret", MASK)
    }
}
