/*
 * Drives the signature tool end to end. A named key pair is generated, saved, searched for,
 * retrieved and deleted, and data is signed and verified with it. The second test checks the
 * messages for a missing key pair and for malformed keys. The act helper runs an optional click,
 * text replacement and second click, in that order, and skips any null step. Each test clears the
 * session key first and then unlocks through setUpPassphrase.
 */
package com.ralnoto.cryptx.screens.signature

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.waitForText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SignatureToolTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    // Clicks `click` (a text), then types `text` into the field labelled `field` and clicks `then`.
    private fun act(click: String?, field: String? = null, text: String = "", then: String? = null) {
        click?.let { rule.onNodeWithText(it).performScrollTo().performClick() }
        field?.let { rule.onNode(hasSetTextAction() and hasText(it)).performScrollTo().performTextReplacement(text) }
        then?.let { rule.onNodeWithText(it).performScrollTo().performClick() }
    }

    @Test
    fun generateSaveSearchRetrieveSignVerifyDelete() {
        rule.setUpPassphrase()
        act("Signature Tool", "Key pair name", "My Pair", "Generate key pair")
        // The second argument asks for a substring match, so only the start of each generated
        // key's text is checked.
        rule.waitForText("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A", true)
        rule.waitForText("IBADANBgkqhkiG9w0BAQEFAASC", true)
        act(null, then = "Save")
        // Saving switches to the history list, recognised by its search field.
        rule.waitForText("Search history with name")
        assertEquals("Key pair saved", ShadowToast.getTextOfLatestToast())
        rule.waitForText("My Pair")
        // Appending "zz" to the empty search matches nothing.
        rule.onNode(hasSetTextAction()).performTextInput("zz")
        rule.waitForText("No key pairs saved")
        // "pAI" still finds "My Pair", so the search matches part of the name without regard to
        // case.
        rule.onNode(hasSetTextAction()).performTextReplacement("pAI")
        rule.waitForText("My Pair")
        // Retrieve must bring back the name and the private key cleared here.
        rule.onNodeWithContentDescription("home").performClick()
        // The name is changed to x and the private key is cleared here, so that retrieving the
        // pair must restore both.
        act("Signature Tool", "Key pair name", "x")
        act(null, "Private key", "", "Key Pair History")
        rule.waitForText("My Pair")
        act("My Pair")
        rule.waitForText("Generate key pair")
        rule.onNode(hasSetTextAction() and hasText("My Pair")).assertExists()
        act("SIGN", "Input data", "hello", "Sign")
        // 344 Base64 characters encode a 256-byte signature.
        rule.waitForText("Length: 344 chars")
        act("VERIFY", then = "Verify")
        rule.waitForText("Signature valid")
        // Changing the case of one letter in the data makes verification fail.
        act(null, "Input data", "hellO", "Verify")
        rule.waitForText("Signature not valid")
        // "@@@" is not Base64, so it gives a different message from a signature that decodes but
        // does not match.
        act(null, "Signature", "@@@", "Verify")
        rule.waitForText("Invalid signature")
        act("GENERATE", then = "Key Pair History")
        rule.waitForText("My Pair")
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.waitForText("No key pairs saved")
        assertEquals("Key pair deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun badInputSaysSo() {
        rule.setUpPassphrase()
        // Save with no key pair shows an inline error.
        act("Signature Tool", then = "Save")
        rule.waitForText("Generate a key pair first")
        // No toast was raised for the failed save.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        act("SIGN", "Private key", "@@@", "Sign")
        rule.waitForText("Invalid private key")
        // The text decodes as Base64 but is not a key, so the public-key check reports it.
        act("VERIFY", "Public key", "bm90IGEga2V5", "Verify")
        rule.waitForText("Invalid public key")
    }
}
