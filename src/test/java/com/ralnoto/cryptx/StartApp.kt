/*
 * Waits for the passphrase setup screen, then reads its semantics tree and renders the window. The
 * texts go to standard output with a SCREEN: prefix so they can be picked out of the build log.
 */
package com.ralnoto.cryptx

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * Launcher, not a test: `mvn -B test -Dtest=StartApp` starts MainActivity under Robolectric, prints
 * the texts of the first screen and draws it to target/start-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForText("Create Secure Passphrase")
        // With the unmerged tree, texts merged into a parent such as a button label come out one
        // by one. A node's Text is a list, hence the flatMap.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println("SCREEN: $it") }
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode on the class
        // is what makes draw put real pixels into it under Robolectric.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative, so the PNG lands under the working directory the test run was
        // started from.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREEN: drawn to target/start-screen.png")
    }
}
