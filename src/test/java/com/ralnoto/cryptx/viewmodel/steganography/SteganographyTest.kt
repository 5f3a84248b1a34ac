/*
 * Checks hiding a file inside an image, both through the steganography screen and by calling
 * SteganographyCodec directly. cover builds a square bitmap of random pixels seeded by its width,
 * so each size always gives the same image. The screen test answers the content pickers with pick
 * and supplies a cursor that gives the secret its display name. It then checks the capacity
 * message, the refusal on a 4x4 cover and a successful hide in a 64x64 cover. The codec test
 * round-trips a name and its bytes, also after PNG compression, and checks the exact capacity
 * limit.
 */
package com.ralnoto.cryptx.viewmodel.steganography

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ralnoto.cryptx.MainActivity
import com.ralnoto.cryptx.crypto.SessionKeyManager
import com.ralnoto.cryptx.setUpPassphrase
import com.ralnoto.cryptx.waitForText
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SteganographyTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun lock() = SessionKeyManager.clearSessionKey()

    private fun cover(w: Int) = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888).apply {
        // Seeding with w makes every cover of the same width identical between calls.
        val r = Random(w)
        for (x in 0 until w) for (y in 0 until w) setPixel(x, y, Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)))
    }

    // Clicks the picker target and answers the GET_CONTENT request with [file]
    private fun pick(target: String, file: File) {
        // The target is matched by text or by content description, so a picker can be found
        // whether it shows a label or an image.
        rule.onNode(hasClickAction() and (hasText(target) or hasContentDescription(target))).performScrollTo().performClick()
        val a = shadowOf(rule.activity)
        a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun click(text: String, toast: String) {
        rule.onNodeWithText(text).performScrollTo().performClick()
        // Polls until the latest toast equals toast, for up to 10 seconds.
        rule.waitUntil(10_000) { rule.onAllNodes(isRoot()).fetchSemanticsNodes(); ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun hidesAFileThroughTheScreen() {
        val dir = rule.activity.cacheDir
        fun png(name: String, w: Int) = File(dir, name).apply { outputStream().use { cover(w).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val secret = File(dir, "s").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        // The cursor returns "secret.bin" for whichever column is asked for, and the screen shows
        // that as the file name.
        shadowOf(rule.activity.contentResolver).setCursor(Uri.fromFile(secret), object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(name: String) = 0
            override fun getString(i: Int) = "secret.bin"
            override fun close() {}
        })
        rule.setUpPassphrase()
        rule.onNodeWithContentDescription("steganography").performClick()
        pick("Select cover image", png("tiny.png", 4))
        rule.waitForText("Select any file")
        pick("Select any file", secret)
        rule.waitForText("File: secret.bin")
        // A 4x4 cover holds 6 bytes, while the 100-byte file counts as 122 bytes, so hiding must
        // be refused.
        rule.waitForText("capacity: 6 bytes\nSecret file size: 122 bytes", substring = true)
        click("Hide file", "File too large for this cover image")
        // After the first pick, the cover picker is matched by the "Cover image" description
        // rather than by its label.
        pick("Cover image", png("big.png", 64))
        click("Hide file", "File hidden in image")
        rule.onNodeWithContentDescription("Result image").performScrollTo()
        rule.onNodeWithText("Extract").performScrollTo().performClick()
        click("Extract file", "No hidden file found")
    }

    @Test
    fun codecRoundTripsThroughPngAndRejectsBadInput() {
        val data = Random(2).nextBytes(500)
        val out = SteganographyCodec.hide(cover(64), "secret ü.bin", data)!!
        val bytes = ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The hidden bytes must survive both as the returned bitmap and after a lossless PNG save
        // and reload.
        for (image in listOf(out, BitmapFactory.decodeByteArray(bytes, 0, bytes.size))) {
            val (name, back) = SteganographyCodec.extract(image)!!
            assertEquals("secret ü.bin", name)
            assertArrayEquals(data, back)
        }
        // A cover with nothing hidden in it returns null rather than a bogus payload.
        assertNull(SteganographyCodec.extract(cover(64)))
        // fit is the largest payload a 40x40 cover can take with the name x. One byte more must
        // make hide return null.
        val fit = ByteArray(SteganographyCodec.capacity(40, 40) - SteganographyCodec.payloadSize("x", 0))
        assertArrayEquals(fit, SteganographyCodec.extract(SteganographyCodec.hide(cover(40), "x", fit)!!)!!.second)
        assertNull(SteganographyCodec.hide(cover(40), "x", ByteArray(fit.size + 1)))
    }
}
