/*
 * Checks the click helpers and small widgets by tapping tagged nodes. Between taps, the test moves
 * Robolectric's system clock with ShadowSystemClock.advanceBy to step past the time windows those
 * helpers keep.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.singleClick
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class WidgetClickTest {
    @get:Rule
    val rule = createComposeRule()

    private fun tap(tag: String, times: Int = 1) = repeat(times) { rule.onNodeWithTag(tag).performClick() }

    @Test
    fun singleClickDropsTapsWithinItsWindow() {
        var runs = 0
        rule.setContent {
            // Worked through: two taps at once give one run. After exactly 1000 ms, the window's
            // length, a third tap runs again, so a tap at the window's end is accepted.
            Box(Modifier.size(80.dp).testTag("b").silenceClick(singleClick(time = 1000L) { runs++ }))
        }
        tap("b", 2)
        assertEquals(1, runs)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        tap("b")
        assertEquals(2, runs)
    }

    @Test
    fun multiClickButtonFiresOnTheFifthTapInARow() {
        var opened = 0
        rule.setContent { MultiClickButton(Modifier.size(72.dp).testTag("m")) { opened++ } }
        tap("m", 4)
        // Four taps, a gap one millisecond past MULTI_CLICK_INTERVAL, then four more: the gap
        // restarts the count, so nothing opens until the fifth tap of the second run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(MULTI_CLICK_INTERVAL + 1))
        tap("m", 4)             // the slow tap started the count again
        assertEquals(0, opened)
        tap("m")
        assertEquals(1, opened)
        // After firing, the count starts over, so four more taps do not open it again.
        tap("m", 4)
        assertEquals(1, opened)
    }

    @Test
    fun keyboardTypesDigitsAndDeletes() {
        var text by mutableStateOf("")
        rule.setContent {
            WidgetFillWidthKeyboard(
                Modifier.width(300.dp),
                onInput = { text += it },
                onDel = { text = text.dropLast(1) },
            )
        }
        // The x key deletes: 1 and 9 give 19, x leaves 1, then 0 and 5 give 105.
        listOf("1", "9", "x", "0", "5").forEach { rule.onNodeWithText(it).performClick() }
        assertEquals("105", text)
    }

    @Test
    fun closeShowsItsArtAndCloses() {
        var closed = false
        rule.setContent { WidgetClose { closed = true } }
        rule.onNodeWithContentDescription("close").performClick()
        assertEquals(true, closed)
    }
}
