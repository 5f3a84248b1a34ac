/*
 * Tests passphrase setup and unlocking. The first test sets a passphrase and records the vault's
 * data key. It then launches a second MainActivity in the same process and checks two things: a
 * wrong passphrase sets no session key, and the right one unlocks and yields the same key bytes.
 * The second test stays on the setup screens and checks that whitespace-only input or a mismatched
 * confirmation never stores a passphrase or opens the tools.
 */
package com.ralnoto.cryptx.screens.pinsetup

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.PASSPHRASE
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.vaultmanager.VaultKeyManager
import com.ralnoto.cryptx.viewmodel.PassphraseSetupRepository
import com.ralnoto.cryptx.waitForText
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PassphraseTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    private fun enter(text: String, button: String) {
        // Replaces the text of the screen's single editable field, then presses button.
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        rule.onNodeWithText(button).performClick()
    }

    @Test
    fun setupThenUnlockOpensTheVaultKey() {
        rule.setUpPassphrase()
        // Records the key bytes before the relaunch so they can be compared after unlocking.
        val dek = VaultKeyManager(rule.activity).dek.encoded
        // A new start in the same process: a second MainActivity must ask for the passphrase.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForText("Unlock CryptX")
            enter("wrong passphrase", "Authenticate")
            rule.waitForText("Wrong passphrase")
            assertNull(SessionKeyManager.getSessionKey())
            enter(PASSPHRASE, "Authenticate")
            // Two matches mean both the rule's activity and the newly launched one now show the
            // tools screen.
            rule.waitUntil(30_000) { rule.onAllNodes(hasText("Cryptography Tools")).fetchSemanticsNodes().size == 2 }
            // Identical bytes show that unlocking opened the existing key instead of making a new
            // one.
            assertArrayEquals(dek, VaultKeyManager(rule.activity).dek.encoded)
        }
    }

    @Test
    fun blankAndMismatchStayOnSetup() {
        rule.waitForText("Create Secure Passphrase")
        // Continue starts out disabled while the field is empty.
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("   ")
        rule.onNodeWithContentDescription("Show").performClick()
        // With the text revealed, the field must hold the three spaces exactly, without trimming.
        rule.onNode(hasSetTextAction()).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("   ")))
        // Whitespace alone still leaves Continue disabled.
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        enter(PASSPHRASE, "Continue")
        rule.waitForText("Confirm Your Passphrase")
        rule.onNodeWithText("Confirm").assertIsNotEnabled()
        // The confirmation differs from PASSPHRASE only by a trailing "!".
        enter("$PASSPHRASE!", "Confirm")
        rule.waitForText("Passphrases do not match")
        rule.onNodeWithText("Confirm Your Passphrase").assertExists()
        assertNull(SessionKeyManager.getSessionKey())
        // Nothing was saved, so a later launch would still begin at setup.
        assertFalse(PassphraseSetupRepository(rule.activity).hasPassphrase())
        rule.onNodeWithText("Cryptography Tools").assertDoesNotExist()
    }
}
