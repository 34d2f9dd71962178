/*
 * Modifier helpers and a click debouncer shared by the UI: clicks without ripple, scrolling with
 * its own state, and rounded card and outline styles.
 */
package com.telletro.frontkiosk.ui.style

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A click without ripple or other indication. */
fun Modifier.silenceClick(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

/**
 * Wraps onClick so that a call within [time] ms of the last one that ran is dropped (a double tap
 * submits once). The window survives recomposition.
 */
@Composable
fun singleClick(time: Long = 500L, onClick: () -> Unit): () -> Unit {
    // The returned lambda calls the newest onClick, even though the lambda is recreated only when
    // time changes.
    val current by rememberUpdatedState(onClick)
    // A one-slot array rather than Compose state, so recording a click does not recompose. It is
    // remembered separately, so the window carries over when time changes.
    val last = remember { longArrayOf(Long.MIN_VALUE) }
    return remember(time) {
        {
            val now = SystemClock.uptimeMillis()
            // With time 500, a click at 1000 runs, one at 1300 is dropped without moving the
            // window, and one at 1500 runs. The MIN_VALUE check lets the first click through,
            // because now minus MIN_VALUE would overflow to a negative number.
            if (last[0] == Long.MIN_VALUE || now - last[0] >= time) {
                last[0] = now
                current()
            }
        }
    }
}

/** Scrolls vertically with its own remembered state. */
fun Modifier.enableVerticalScroll(): Modifier = composed { verticalScroll(rememberScrollState()) }

/** White card with rounded corners; the content is clipped to them. */
fun Modifier.whiteCorner(radius: Dp = 12.dp): Modifier = RoundedCornerShape(radius).let {
    // The same shape clips the content and paints the background, so children are cut at the
    // rounded corners.
    clip(it).background(Color.White, it)
}

/** Light gray card with rounded corners. */
fun Modifier.grayCorner(radius: Dp = 12.dp): Modifier = RoundedCornerShape(radius).let {
    clip(it).background(colorLLGray, it)
}

/** Yellow outline with rounded corners (a selected item). */
fun Modifier.yellowBorder(radius: Dp = 12.dp): Modifier = border(2.dp, colorYellow, RoundedCornerShape(radius))

/** Gray outline with rounded corners. */
fun Modifier.grayBorder(radius: Dp = 12.dp): Modifier = border(1.dp, colorGrayDDD, RoundedCornerShape(radius))
