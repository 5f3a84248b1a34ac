/*
 * Tests the encrypted file vault. Files are added, viewed, downloaded, put in folders and deleted
 * through the UI. The test checks that stored files never contain the plaintext name or content
 * and that they reopen after a restart with the same passphrase. It also checks that a tampered
 * ciphertext or a failing source stream exports nothing and leaves the existing copy intact. The
 * add helper fakes the system picker by writing a file to the cache and answering the pending
 * activity result with its URI. The toast helper matches only a prefix, because some messages
 * carry extra text.
 */
package com.ralnoto.cryptx.screens.fileencryption

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.PASSPHRASE
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.data.VaultMetadata
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.vaultmanager.VaultManager
import com.ralnoto.cryptx.waitForText
import java.io.File
import java.io.IOException
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Wider than 320dp, a text field in a dialog never idles (robolectric#8460)
@Config(qualifiers = "+w320dp")
@RunWith(AndroidJUnit4::class)
class VaultTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    /**
     * The vault directory keeps dek.bin next to the stored files, and the delete test expects
     * dek.bin to be the only file left.
     */
    private val vault get() = File(rule.activity.filesDir, "vault")

    private fun add(name: String, content: ByteArray) {
        val f = File(rule.activity.cacheDir, name).apply { writeBytes(content) }
        rule.onNodeWithText("Add File").performClick()
        val a = shadowOf(rule.activity)
        // Answers the intent that the Add File click started, as if the user had picked f.
        a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
    }

    private fun toast(prefix: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(isRoot()).fetchSemanticsNodes()
        ShadowToast.getTextOfLatestToast()?.startsWith(prefix) == true
    }

    @Test
    fun addsReadsDownloadsAndDeletes() {
        rule.setUpPassphrase()
        rule.onNodeWithText("File Vault").performClick()
        rule.waitForText("Empty folder")
        add("note.txt", "hello vault".toByteArray())
        // "hello vault" is 11 bytes.
        rule.waitForText("11 B")
        rule.onNodeWithText("note.txt").performClick()
        rule.waitForText("hello vault")
        rule.onNodeWithText("Close").performClick()
        // Adding the same name again with different content is refused, and the original is kept.
        add("note.txt", byteArrayOf(1))
        toast("File already exists")
        rule.onNodeWithContentDescription("Download").performClick()
        toast("Downloaded to")
        // Downloads land in Downloads under cryptx/vault, with the file's vault name.
        val dl = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cryptx/vault/note.txt")
        assertEquals("hello vault", dl.readText())
        rule.onNodeWithText("New Folder").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("docs")
        rule.onNodeWithText("Create").performClick()
        rule.waitForText("docs")
        rule.onNodeWithText("docs").performClick()
        rule.waitForText("/docs")
        add("bin.dat", byteArrayOf(0, 1, 2, 3, -1))
        rule.waitForText("bin.dat")
        rule.onNodeWithText("bin.dat").performClick()
        rule.waitForText("binary, 5 bytes")
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("Up").performClick()
        rule.waitForText("note.txt")
        for (name in listOf("docs", "note.txt")) {
            // Always clicks the first Delete button, so the loop relies on docs being listed
            // before note.txt.
            rule.onAllNodesWithContentDescription("Delete")[0].performClick()
            rule.waitForText("Delete $name?")
            rule.onNodeWithText("DELETE").performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText(name)).fetchSemanticsNodes().isEmpty() }
        }
        rule.waitForText("Empty folder")
        // Only dek.bin may remain, which also shows that deleting docs removed bin.dat inside it.
        assertEquals(listOf("dek.bin"), vault.walk().filter { it.isFile }.map { it.name }.toList())
    }

    @Test
    fun restartWithTheSamePassphraseReopensEncryptedFiles() {
        rule.setUpPassphrase()
        rule.onNodeWithText("File Vault").performClick()
        rule.waitForText("Empty folder")
        add("note.txt", "hello vault".toByteArray())
        rule.waitForText("note.txt")
        val files = vault.walk().filter { it.isFile }.toList()
        // A single added file leaves three files in the vault, dek.bin included.
        assertEquals(3, files.size)
        for (f in files) {
            // ISO_8859_1 maps every byte to one char, so the raw bytes can be searched as a
            // string.
            val s = String(f.readBytes(), Charsets.ISO_8859_1)
            assertFalse(f.name, "hello vault" in s || "note" in s || "note" in f.name)
        }
        // Clearing the session key and recreating the activity acts like a relaunch, so the app
        // must ask for the passphrase again.
        SessionKeyManager.clearSessionKey()
        rule.activityRule.scenario.recreate()
        rule.waitForText("Enter passphrase")
        rule.onNode(hasSetTextAction()).performTextInput(PASSPHRASE)
        rule.onNodeWithText("Authenticate").performClick()
        rule.waitForText("Cryptography Tools")
        rule.onNodeWithText("File Vault").performClick()
        rule.waitForText("note.txt")
        rule.onNodeWithText("note.txt").performClick()
        rule.waitForText("hello vault")
    }

    @Test
    fun alteredOrFailedWritesExportNothingAndLoseNothing() {
        rule.setUpPassphrase()
        rule.onNodeWithText("File Vault").performClick()
        rule.waitForText("Empty folder")
        add("note.txt", "hello vault".toByteArray())
        rule.waitForText("11 B")
        val bin = vault.listFiles()!!.single { it.name.endsWith(".bin") && it.name != "dek.bin" }
        // Changes byte 20 of the stored ciphertext by one, which download must detect.
        bin.writeBytes(bin.readBytes().also { it[20] = (it[20] + 1).toByte() })
        rule.onNodeWithContentDescription("Download").performClick()
        toast("HMAC verification failed")
        val dl = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cryptx/vault/note.txt")
        // The downloaded file must be missing or empty, so no partial plaintext escapes.
        assertEquals("", dl.takeIf { it.exists() }?.readText().orEmpty())
        val manager = VaultManager(rule.activity)
        // readBytes drains the stream, so an integrity failure raised during reading still
        // surfaces here.
        assertThrows(IOException::class.java) { manager.readFileStream("note.txt").readBytes() }
        manager.addFile("kept".byteInputStream(), VaultMetadata("kept.txt", "", "text/plain", 4, 0))
        // This stream throws on its first read, like a source that goes away mid-copy.
        val failing = object : InputStream() { override fun read(): Int = throw IOException("source gone") }
        assertThrows(IOException::class.java) { manager.addFile(failing, VaultMetadata("kept.txt", "", "text/plain", 4, 0), overwrite = true) }
        // The failed overwrite must leave the earlier content readable.
        assertEquals("kept", String(manager.readFile("kept.txt")))
    }
}
