package com.telletro.frontkiosk

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.telletro.frontkiosk.app.MyApplication
import java.io.File
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Starts the kiosk by hand inside Robolectric (the Android host here), with the store-host and
 * cloud stand-ins running on this machine. Not run with the tests.
 *   steps:       mvn -q test -Dtest=KioskRun -Dkiosk.steps='tree;type 127.0.0.1;click Link;wait 2000;tree'
 *   interactive: mvn -q test-compile exec:exec    (then type the commands below)
 * Commands: tree | click TEXT | tag TAG | type TEXT | back | wait MS | shot NAME | quit.
 * shot writes target/kiosk-run/NAME.png; it needs native graphics (x86_64 only):
 * add -Drobolectric.graphicsMode=NATIVE.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp-mdpi")
class KioskRun {
    @get:Rule(order = 0)
    val hosts = KioskAppRule()

    @get:Rule(order = 1)
    val startup = AndroidxStartupRule()

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val steps = System.getProperty("kiosk.steps")
        val interactive = System.getProperty("kiosk.interactive") == "true"
        assumeTrue("set -Dkiosk.steps=... or -Dkiosk.interactive=true", steps != null || interactive)
        val commands: Sequence<String> =
            if (interactive) generateSequence { print("kiosk> "); System.out.flush(); readLine() }
            else steps!!.split(';').asSequence()
        for (raw in commands) {
            val line = raw.trim()
            if (line.isEmpty()) continue
            val cmd = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            try {
                when (cmd) {
                    "tree" -> { // the window and any popups or dialogs above it
                        val roots = rule.onAllNodes(isRoot())
                        repeat(roots.fetchSemanticsNodes().size) { println(roots[it].printToString()) }
                    }
                    "click" -> rule.onAllNodesWithText(arg).onFirst().performClick()
                    "tag" -> rule.onNodeWithTag(arg).performClick()
                    "type" -> rule.onNode(hasSetTextAction()).performTextInput(arg)
                    "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                    "wait" -> { val end = System.currentTimeMillis() + arg.toLong(); hosts.await(arg.toLong() + 5_000) { System.currentTimeMillis() >= end } }
                    "shot" -> println("wrote " + shot(arg.ifEmpty { "screen" }))
                    "quit", "exit" -> return
                    else -> { println("commands: tree | click TEXT | tag TAG | type TEXT | back | wait MS | shot NAME | quit"); continue }
                }
                rule.waitForIdle()
                if (cmd != "tree" && cmd != "shot") println("ok")
            } catch (e: Throwable) {
                println("failed: $e")
                if (!interactive) throw e
            }
        }
    }

    private fun shot(name: String): File {
        rule.waitForIdle()
        val root = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { root.draw(Canvas(bitmap)) }
        val out = File("target/kiosk-run/$name.png").absoluteFile.apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
