/*
 * Launches one Activity under Robolectric, optionally with JSON read from a file, then runs a
 * script of commands against its Compose tree and prints what it finds. Before each command it
 * waits for the UI to go idle. Each command then lists the texts, taps or long-presses a node
 * found by its text, or saves a PNG of the root.
 */
package com.torlanix

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.torlanix.product.deliverypayment.DeliveryPaymentActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Launcher, not run by plain `mvn test`: opens the Activity -Dactivity (default: the delivery and
 * payment screen) with the JSON of the file -Ddata, then runs -Drun, `;`-separated:
 * mvn -q test -Dtest=RunApp -Ddata=FILE.json -Drun='texts;click TEXT;longclick TEXT;shot FILE.png'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun run() {
        // The class named by -Dactivity must be on the test classpath, or Class.forName throws
        // before anything is launched.
        val activity = Class.forName(System.getProperty("activity", DeliveryPaymentActivity::class.java.name))
        val intent = Intent(ApplicationProvider.getApplicationContext(), activity)
        // Without -Ddata no extra is put; otherwise the whole text of the file goes in as one
        // string.
        System.getProperty("data")?.let { intent.putExtra(DeliveryPaymentActivity.EXTRA_DATA, File(it).readText()) }
        ActivityScenario.launch<DeliveryPaymentActivity>(intent).use {
            // With no -Drun the script is just texts; an empty entry, such as one after a trailing
            // semicolon, falls to the else branch and prints "?".
            for (c in System.getProperty("run", "texts").split(';')) {
                // Everything after the first space is the argument, so "click Pay now" gives "Pay
                // now"; a command with no space gets itself back, which texts ignores.
                val a = c.substringAfter(' ')
                println("> $c")
                // Waiting here lets the recomposition from the previous tap settle, so the next
                // command sees the updated screen.
                rule.waitForIdle()
                when (c.substringBefore(' ')) {
                    "texts" -> rule.onAllNodes(keyIsDefined(Text), true).fetchSemanticsNodes().forEach { println(it.config[Text].joinToString()) }
                    "click" -> rule.onNodeWithText(a).performClick()
                    "longclick" -> rule.onNodeWithText(a).performTouchInput { longClick() }
                    "shot" -> File(a).outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
                    else -> println("?")
                }
            }
        }
    }
}
