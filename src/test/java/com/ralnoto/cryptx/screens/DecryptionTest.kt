/*
 * Exercises the decryption screen. A ciphertext made by TextCipher is decrypted and saved, and the
 * saved entry is checked in the history list. Then a wrong key, the right key again, bad Base64
 * and bad hex input are tried in turn. Fields are found by their label or placeholder text and
 * results by the text they show.
 */
package com.ralnoto.cryptx.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.crypto.TextCipher
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.waitForText
import java.util.Base64
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/**
 * These texts locate the input fields, so they must match the screen's wording exactly.
 */
private const val CIPHER = "Enter ciphertext to decrypt"
private const val KEY = "Decryption Key"

@RunWith(AndroidJUnit4::class)
class DecryptionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    // Types `text` into the field labelled `field`, presses Decrypt and waits for `wait`.
    private fun decrypt(field: String, text: String, wait: String) {
        rule.onNode(hasSetTextAction() and hasText(field)).performScrollTo().performTextReplacement(text)
        rule.onNodeWithText("Decrypt now").performScrollTo().performClick()
        rule.waitForText(wait)
    }

    @Test
    fun decryptSaveListAndBadInput() {
        // Fixed key and IV: a random wrong key would pass the padding check 1 time in 256.
        val (key, wrong, iv) = listOf(ByteArray(32), ByteArray(32) { 1 }, ByteArray(16)).map { Base64.getEncoder().encodeToString(it) }
        // first takes the ciphertext from the returned pair. With true the output is Base64, the
        // input format the screen uses until the toggle below is flipped.
        val out = TextCipher.encrypt("AES", "AES/CBC/PKCS5Padding", key, iv, "hello world", true).first
        rule.setUpPassphrase()
        rule.onNodeWithContentDescription("decrypt").performClick()
        rule.onNode(hasSetTextAction() and hasText("Enter file name")).performTextReplacement("msg")
        rule.onNode(hasSetTextAction() and hasText(CIPHER)).performTextReplacement(out)
        rule.onNode(hasSetTextAction() and hasText(KEY)).performTextReplacement(key)
        decrypt("Enter Initialization Vector (IV)...", iv, "hello world")
        rule.onNodeWithText("Save output").performScrollTo().performClick()
        // The save confirmation appears only as a Toast, so it is read through ShadowToast rather
        // than the semantics tree.
        rule.waitUntil(10_000) { rule.onAllNodes(isRoot()).fetchSemanticsNodes(); ShadowToast.getTextOfLatestToast() == "Decryption history saved" }
        rule.onNodeWithText("Decryption History").performScrollTo().performClick()
        rule.waitForText("DECRYPTED OUTPUT")
        // The history shows the ciphertext cut to 16 characters plus "...", so the full string
        // would not match.
        listOf("msg", "hello world", out.take(16) + "...").forEach { rule.onNodeWithText(it).assertExists() }

        // Back on the decrypt tab the other fields keep their earlier input, so each step below
        // replaces only one field.
        rule.onNodeWithContentDescription("decrypt").performClick()
        decrypt(KEY, wrong, "Decryption failed: wrong key, IV or ciphertext")
        decrypt(KEY, key, "hello world")
        decrypt(CIPHER, "not base64!", "Input is not valid Base64")
        // The only toggleable node switches the input format to hex. "abc", of odd length, is
        // rejected, and a hex ciphertext made with the same key and IV then decrypts.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        decrypt(CIPHER, "abc", "Input is not valid hex")
        decrypt(CIPHER, TextCipher.encrypt("AES", "AES/CBC/PKCS5Padding", key, iv, "hello world", false).first, "hello world")
    }
}
