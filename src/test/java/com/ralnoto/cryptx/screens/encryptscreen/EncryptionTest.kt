/*
 * Covers text encryption in two ways. One test drives the encrypt screen through its validation
 * errors, key generation, and saving, editing and deleting a history entry. The other calls
 * TextCipher directly for every algorithm, mode and key size listed in the app resources. Both
 * check the app's ciphertext against a separate javax.crypto Cipher. The act helper runs an
 * optional click, text replacement, second click and wait, in that fixed order, and skips any step
 * that is null.
 */
package com.ralnoto.cryptx.screens.encryptscreen

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties.EditableText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.R
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.crypto.TextCipher
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.waitForText
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/**
 * Decodes the keys, IVs and Base64 ciphertext read back from the app.
 */
private val B64 = Base64.getDecoder()

@RunWith(AndroidJUnit4::class)
class EncryptionTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    // Clicks `click`, types `text` into the field labelled `field`, clicks `then`, waits for `wait` (text or toast).
    private fun act(click: String?, field: String? = null, text: String = "", then: String? = null, wait: String? = null) {
        click?.let { rule.onNodeWithText(it).performScrollTo().performClick() }
        field?.let { rule.onNode(hasSetTextAction() and hasText(it)).performScrollTo().performTextReplacement(text) }
        then?.let { rule.onNodeWithText(it).performScrollTo().performClick() }
        wait?.let { w ->
            rule.waitUntil(10_000) {
                rule.onAllNodes(isRoot()).fetchSemanticsNodes()
                // The wait is satisfied either by the latest toast or by matching text on screen,
                // so one helper serves both kinds of feedback.
                ShadowToast.getTextOfLatestToast() == w || rule.onAllNodes(hasText(w)).fetchSemanticsNodes().isNotEmpty()
            }
        }
    }

    @Test
    fun encryptSaveUpdateDelete() {
        rule.setUpPassphrase()
        rule.onNodeWithContentDescription("encrypt").performClick()
        // Validation runs in a fixed order: empty input, then a missing key, then a bad key
        // length. Each later step fixes the error reported by the step before it.
        act("Encrypt now", wait = "Input text cannot be empty")
        act(null, "Enter file name", "note")
        act(null, "Enter text to encrypt", "hello world", "Encrypt now", "Enter or generate a key first")
        // Four Base64 characters decode to 3 bytes, which is why the message reports 3.
        act(null, "Encryption key", "AAAA", "Encrypt now", "AES keys must be 16, 24 or 32 bytes, this one has 3")
        act("Gen", then = "Encrypt now", wait = "Encrypted output")
        // Reads the key and IV fields as they look after Gen and decodes both.
        val (key, iv) = listOf("Encryption key", "Enter Initialization Vector (IV)...").map {
            B64.decode(rule.onNode(hasSetTextAction() and hasText(it)).fetchSemanticsNode().config[EditableText].text)
        }
        // The expected text is rebuilt with CBC and PKCS5 padding in Base64, so that is the
        // screen's default output for AES.
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        rule.waitForText(Base64.getEncoder().encodeToString(c.doFinal("hello world".toByteArray())))

        act("Save output", wait = "Encryption history saved")
        act("Encryption History", wait = "PLAINTEXT")
        listOf("note", "hello world").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithContentDescription("Edit").performClick()
        act(null, "Enter file name", "renamed", "Save output", "History updated")
        act("Encryption History", wait = "PLAINTEXT")
        // Waits for the old name to disappear, because the list can still show the row as it was
        // before the edit.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("note")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("renamed").assertExists()
        rule.onNodeWithContentDescription("Delete").performClick()
        // Delete needs no further click, so only the toast is awaited.
        act(null, wait = "History deleted")
        rule.onNodeWithText("No encrypted history found").assertExists()
    }

    @Test
    fun everyListedCipherRoundTrips() {
        val res = ApplicationProvider.getApplicationContext<Context>().resources
        for (alg in res.getStringArray(R.array.supported_algorithms_list)) {
            // cipherArraysOf returns the resource ids of the mode and size arrays for an
            // algorithm. The !! fails the test if a listed algorithm has none.
            val (modes, sizes) = cipherArraysOf(alg)!!
            for (mode in res.getStringArray(modes)) for (size in res.getStringArray(sizes)) for (b64 in listOf(true, false)) {
                val key = TextCipher.generateKey(alg, size.toInt())
                // An empty IV string lets TextCipher choose the IV, and the IV it returns is used
                // for the checks that follow.
                val (out, iv) = TextCipher.encrypt(alg, mode, key, "", "héllo", b64)
                val ivb = B64.decode(iv)
                val c = Cipher.getInstance(mode)
                // An empty IV means the mode takes no parameters, so the spec is null. GCM needs a
                // GCMParameterSpec with a 128-bit tag.
                val spec = if (ivb.isEmpty()) null else if ("GCM" in mode) GCMParameterSpec(128, ivb) else IvParameterSpec(ivb)
                c.init(Cipher.DECRYPT_MODE, SecretKeySpec(B64.decode(key), alg), spec)
                // When Base64 is off, the output is hex, two characters per byte.
                val sealed = if (b64) B64.decode(out) else out.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
                assertEquals("$mode $size", "héllo", String(c.doFinal(sealed)))
                // Encrypting again with the returned IV must reproduce the same output, so for a
                // given key and IV encryption is deterministic.
                assertEquals(out to iv, TextCipher.encrypt(alg, mode, key, iv, "héllo", b64))
                assertEquals("héllo", TextCipher.decrypt(alg, mode, key, iv, out, b64))
            }
        }
        val key = TextCipher.generateKey("AES", 128)
        val e = assertThrows(IllegalArgumentException::class.java) {
            TextCipher.encrypt("AES", "AES/CBC/PKCS5Padding", key, "AAAA", "x", true)
        }
        // AAAA decodes to 3 bytes, but a CBC IV needs the 16-byte AES block.
        assertEquals("The IV of AES/CBC/PKCS5Padding must be 16 bytes, this one has 3", e.message)
    }
}
