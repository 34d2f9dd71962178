/*
 * Drives the kiosk by hand under Robolectric. It reads commands from -Dkiosk.steps or from
 * standard input and turns each into a Compose action, a raw touch, a card on the reader or a
 * clock advance on the running MainActivity, then prints the outcome. The rules run in order:
 * servers first, then androidx.startup, then the activity. After every handled command the UI is
 * left to go idle before the next one.
 */
package com.telletro.frontkiosk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.telletro.frontkiosk.app.MyApplication
import java.io.File
import java.time.Duration
import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Starts the kiosk by hand inside Robolectric (the Android host here), with the store-host and
 * cloud stand-ins running on this machine. Not run with the tests.
 *   steps:       mvn -q test -Dtest=KioskRun -Dkiosk.steps='tree;type 127.0.0.1;click Link;wait 2000;tree'
 *   interactive: mvn -q test-compile exec:exec    (then type the commands below)
 * Commands: see HELP.
 * shot writes target/kiosk-run/NAME.png; it needs native graphics (x86_64 only):
 * add -Drobolectric.graphicsMode=NATIVE.
 */
private const val HELP = "commands: tree | click TEXT [#N] | desc DESCRIPTION [#N] | tag TAG | tap X Y [TIMES] | type TEXT [#N] | " +
    "toast | card approved|declined|partial AMOUNT | swipe TRACK | back | wait MS | shot NAME | quit"

@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, qualifiers = "w800dp-h1280dp-mdpi")
class KioskRun {
    /**
     * Order 0 is outermost, so the servers start before the other rules and stop after them.
     */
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
        // Without either property the test is skipped, so ordinary test runs pass over it.
        assumeTrue("set -Dkiosk.steps=... or -Dkiosk.interactive=true", steps != null || interactive)
        // Interactive input ends when readLine returns null at end of input, which stops
        // generateSequence; steps are split on ';', so 'tree;wait 2000' gives two commands.
        val commands: Sequence<String> =
            if (interactive) generateSequence { print("kiosk> "); System.out.flush(); readLine() }
            else steps!!.split(';').asSequence()
        for (raw in commands) {
            val line = raw.trim()
            if (line.isEmpty()) continue
            // 'click Link' gives cmd click and arg Link; a bare word gives an empty arg.
            val cmd = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            try {
                // 'card partial 12.5' becomes 1250 cents and then 000000001250 for the reader;
                // 'tap 100 200 3' taps three times at (100, 200).
                when (cmd) {
                    "tree" -> { // the window and any popups or dialogs above it
                        val roots = rule.onAllNodes(isRoot())
                        repeat(roots.fetchSemanticsNodes().size) { println(roots[it].printToString()) }
                    }
                    "click" -> indexed(arg).let { (text, n) -> rule.onAllNodesWithText(text)[n].performClick() }
                    "desc" -> indexed(arg).let { (text, n) -> rule.onAllNodesWithContentDescription(text)[n].performClick() }
                    "tag" -> rule.onNodeWithTag(arg).performClick()
                    "tap" -> arg.split(' ').let { p -> repeat(p.getOrNull(2)?.toInt() ?: 1) { touch(p[0].toFloat(), p[1].toFloat()) } }
                    "type" -> indexed(arg).let { (text, n) -> text.forEach { rule.onAllNodes(hasSetTextAction())[n].performTextInput("$it") } }
                    "toast" -> println(ShadowToast.getTextOfLatestToast() ?: "no toast yet")
                    "card" -> when (arg.substringBefore(' ')) {    // approved | declined | partial AMOUNT (dollars)
                        "declined" -> hosts.presentCard("05")
                        "partial" -> hosts.presentCard("00", "%012d".format(arg.substringAfter(' ').toBigDecimal().movePointRight(2).toLong()))
                        else -> hosts.presentCard("00")
                    }
                    "swipe" -> hosts.swipeCard(arg)
                    "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                    "wait" -> repeat((arg.toLong() / 50).toInt()) {    // the app's looper and the Compose clock, 50 ms a step
                        // Integer division: 'wait 2000' runs 40 steps and 'wait 30' runs none.
                        rule.mainClock.advanceTimeBy(50)
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                        Thread.sleep(50)                              // the hosts' answers come on other threads
                    }
                    "shot" -> println("wrote " + shot(arg.ifEmpty { "screen" }))
                    "quit", "exit" -> return
                    else -> { println(HELP); continue }
                }
                // Unknown commands skip this by way of continue, after printing the help.
                rule.waitForIdle()
                if (cmd != "tree" && cmd != "shot") println("ok")
            } catch (e: Throwable) {
                println("failed: $e")
                // An interactive session reports the error and reads the next command; a steps run
                // fails the test with it.
                if (!interactive) throw e
            }
        }
    }

    /** The text of "TEXT" or "TEXT #N", and the index (from 0) of the N-th node it means (the first without #N). */
    private fun indexed(arg: String): Pair<String, Int> =
        Regex("(.*) #(\\d+)").matchEntire(arg)?.let { it.groupValues[1] to it.groupValues[2].toInt() - 1 } ?: (arg to 0)

    /** A tap at the window's point (x, y) in px, dispatched through MainActivity as a touch. */
    private fun touch(x: Float, y: Float) = rule.runOnUiThread {
        // Down and up share one down time, with the up 50 ms later; at mdpi a dp is a pixel, so
        // the window is 800 by 1280 px.
        val down = SystemClock.uptimeMillis()
        rule.activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        rule.activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Draws the decor view on the UI thread into an ARGB bitmap of its current size, writes it as
     * PNG under target/kiosk-run after creating the folder, and returns the absolute file.
     */
    private fun shot(name: String): File {
        rule.waitForIdle()
        val root = rule.activity.window.decorView
        // createBitmap throws on a zero width or height, so layout has to have happened first,
        // which the waitForIdle above allows for.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { root.draw(Canvas(bitmap)) }
        val out = File("target/kiosk-run/$name.png").absoluteFile.apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
