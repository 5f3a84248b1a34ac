/*
 * Checks the hash generator and hash detector, first through the running MainActivity and then by
 * calling identifyHash directly. The UI test unlocks the app with setUpPassphrase, types into the
 * screen's only editable field, switches the algorithm from the dropdown and reads the clipboard
 * after a copy. The direct test fixes which algorithm names identifyHash returns, and in what
 * order, for hex digests, bcrypt, Argon2 and crypt-style strings, and checks that malformed input
 * yields an empty list. The session key is cleared before each test, so every run starts locked.
 */
package com.ralnoto.cryptx.screens

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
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

/**
 * These are the digests the test expects for the input abc. The MD5 one has 32 hex characters and
 * the SHA-256 one has 64, which matches the "Length: 64 chars" label checked below.
 */
private const val MD5_ABC = "900150983cd24fb0d6963f7d28e17f72"
private const val SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"

@RunWith(AndroidJUnit4::class)
class HashToolsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    /**
     * Replaces the whole text of the single node that has a set-text action, so each call
     * overwrites earlier input instead of appending to it.
     */
    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun generatesAndDetectsThroughTheApp() {
        rule.setUpPassphrase()
        rule.onNodeWithContentDescription("hashGenerator").performClick()
        rule.waitForText("Select algorithm")
        type("abc")
        // No algorithm has been picked yet, so the screen starts out computing MD5.
        rule.waitForText(MD5_ABC)
        rule.onNodeWithContentDescription("Expand menu").performClick()
        rule.onNodeWithText("SHA-256").performClick()
        rule.waitForText(SHA256_ABC)
        rule.onNodeWithText("Length: 64 chars").assertExists()
        // After the switch the MD5 digest must be gone, which shows the output is replaced rather
        // than added to.
        rule.onNodeWithText(MD5_ABC).assertDoesNotExist()
        rule.onNodeWithText("Copy hash").performClick()
        val clip = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard is polled for up to 5 seconds, because the copy may land after the click
        // returns.
        rule.waitUntil(5_000) { clip.primaryClip?.getItemAt(0)?.text == SHA256_ABC }
        rule.onNode(hasSetTextAction()).performTextClearance()
        // Clearing the input takes the generator back to its idle text.
        rule.waitForText("Hash Generator Ready")

        rule.onNodeWithContentDescription("hashDetector").performClick()
        rule.waitForText("Paste hash here to identify")
        type(SHA256_ABC)
        // A 64-hex digest is also offered as SHA3-256, because the length alone cannot tell the
        // two apart.
        rule.waitForText("SHA3-256")
        type("not a hash")
        rule.waitForText("Unable to identify hash type")
    }

    @Test
    fun identifiesHashForms() {
        val bcrypt = "\$2b\$12\$" + "a".repeat(53)
        // The leading space, trailing newline and uppercase letters are all accepted, so input is
        // trimmed and matched without regard to case. Thirty-two hex characters give three
        // candidates, in this order.
        assertEquals(listOf("MD5", "NTLM", "MD4"), identifyHash(" ${MD5_ABC.uppercase()}\n"))
        assertEquals(listOf("SHA-256", "SHA3-256"), identifyHash(SHA256_ABC))
        assertEquals(listOf("bcrypt"), identifyHash(bcrypt))
        assertEquals(listOf("bcrypt"), identifyHash(bcrypt.replace("2b", "2y")))
        assertEquals(listOf("Argon2id"), identifyHash("\$argon2id\$v=19\$m=65536,t=3,p=4\$c2FsdA\$aGFzaA"))
        assertEquals(listOf("SHA-512-crypt"), identifyHash("\$6\$salt\$hash"))
        // Each input must be rejected: the empty string, 33 hex characters, 64 characters
        // containing a non-hex g, and an unknown $9$ prefix. The input itself is passed as the
        // assertion message, so a failure names the case that broke.
        listOf("", MD5_ABC + "0", "g" + SHA256_ABC.drop(1), "\$9\$x").forEach {
            assertEquals(it, emptyList<String>(), identifyHash(it))
        }
    }
}
