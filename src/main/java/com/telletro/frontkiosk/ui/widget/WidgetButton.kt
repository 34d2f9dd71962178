/*
 * Supplies the kiosk's buttons. NormalButton is the base clickable shape; YellowButton and
 * WhiteButton reach it through the private TextButton, which adds a minimum size and a label.
 * GreenButton, the close and back images and MultiClickButton stand alone and take clicks through
 * clickable or silenceClick. The back buttons read Voyager's LocalNavigator during composition.
 * MultiClickButton keeps its tap count in a remembered array, so the count lives across
 * recompositions.
 */
package com.telletro.frontkiosk.ui.widget

import android.os.SystemClock
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorGray
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.silenceClick

/**
 * Minimum size of the text buttons.
 */
private val buttonMinWidth = 160.dp
private val buttonMinHeight = 48.dp

/** A clickable box of the given colour, shape and border; content is centred. */
@Composable
fun NormalButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color = colorYellow,
    shape: Shape = RoundedCornerShape(12.dp),
    border: BorderStroke? = null,
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // clip comes first, so the click indication stays inside the shape. Background and border then
    // draw in the same shape, and clickable last makes the whole clipped area take taps. With no
    // border, an empty Modifier adds nothing to the chain.
    Box(
        modifier = modifier
            .clip(shape)
            .background(backgroundColor, shape)
            .then(if (border != null) Modifier.border(border, shape) else Modifier)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

/**
 * Shared body of YellowButton and WhiteButton: radius becomes the corner shape, and text becomes a
 * SecondaryTitleText label.
 */
@Composable
private fun TextButton(modifier: Modifier, text: String, color: Color, radius: Dp, border: BorderStroke?, onClick: () -> Unit) {
    // defaultMinSize only raises a minimum that the incoming constraints leave unset. A size set
    // earlier in the caller's modifier therefore still wins over 160 by 48 dp.
    NormalButton(
        modifier = modifier.defaultMinSize(buttonMinWidth, buttonMinHeight),
        backgroundColor = color,
        shape = RoundedCornerShape(radius),
        border = border,
        onClick = onClick,
    ) {
        // 12 dp of side padding keeps a long label off the rounded edges.
        SecondaryTitleText(modifier = Modifier.padding(horizontal = 12.dp), text = text)
    }
}

/** The main action. */
@Composable
fun YellowButton(modifier: Modifier = Modifier, text: String, radius: Dp = 16.dp, onClick: () -> Unit) =
    TextButton(modifier, text, colorYellow, radius, null, onClick)

/** A secondary action (cancel). */
@Composable
fun WhiteButton(modifier: Modifier = Modifier, text: String, radius: Dp = 16.dp, onClick: () -> Unit) =
    TextButton(modifier, text, Color.White, radius, BorderStroke(1.dp, colorGrayDDD), onClick)

/**
 * Fill of an enabled GreenButton.
 */
private val colorGreen = Color(0xFF34B25A)

/** A small green action; when not enabled it is gray and ignores clicks. */
@Composable
fun GreenButton(
    modifier: Modifier = Modifier,
    btnText: String,
    btnTextSize: TextUnit,
    btnTextPd: Dp,
    enable: Boolean,
    onClick: () -> Unit,
) {
    // The 50 is a percent of the smaller side, so the ends are fully round.
    val shape = RoundedCornerShape(50)
    // When enable is false the fill turns gray and clickable(enabled = false) drops taps, so
    // onClick cannot run.
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (enable) colorGreen else colorGray, shape)
            .clickable(enabled = enable, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // maxLines = 1 makes a long label end in an ellipsis rather than wrap. The text turns
        // light gray together with the disabled fill.
        BoldText(
            modifier = Modifier.padding(horizontal = btnTextPd),
            text = btnText,
            color = if (enable) Color.White else colorLGray,
            fontSize = btnTextSize,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/** The close cross of dialogs and sheets. */
@Composable
fun WidgetClose(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // size(40) comes before the click and padding(8) after it. The whole 40 dp takes taps while
    // the icon is drawn at 24 dp, so the touch area is larger than the icon.
    Image(
        painter = painterResource(R.drawable.v_ic_close),
        contentDescription = "close",
        modifier = modifier
            .size(40.dp)
            .silenceClick(onClick)
            .padding(8.dp),
    )
}

/** Back arrow that pops the current Voyager navigator. */
@Composable
fun BackButton(modifier: Modifier = Modifier) {
    // navigator is null outside a Voyager Navigator; the safe call then makes the tap do nothing.
    val navigator = LocalNavigator.current
    // The 48 dp area with 12 dp padding draws the arrow at 24 dp and keeps the full 48 dp
    // tappable.
    Image(
        painter = painterResource(R.drawable.v_ic_back),
        contentDescription = "back",
        modifier = modifier
            .size(48.dp)
            .silenceClick { navigator?.pop() }
            .padding(12.dp),
    )
}

/** Round back button; backClick gets the current navigator (null outside one). */
@Composable
fun RoundBackButton(modifier: Modifier = Modifier, backClick: (Navigator?) -> Unit) {
    // Read during composition and handed to backClick, so the caller decides whether and how to
    // pop.
    val navigator = LocalNavigator.current
    // The whole 56 dp circle, white with a gray outline, takes the tap.
    Box(
        modifier = modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(Color.White, CircleShape)
            .border(1.dp, colorGrayDDD, CircleShape)
            .clickable(role = Role.Button) { backClick(navigator) },
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.v_ic_back),
            contentDescription = "back",
            modifier = Modifier.size(24.dp),
        )
    }
}

/** Taps needed, each within this many ms of the previous, before MultiClickButton fires. */
internal const val MULTI_CLICK_COUNT = 5
/**
 * In milliseconds, compared with differences of SystemClock.uptimeMillis.
 */
internal const val MULTI_CLICK_INTERVAL = 1000L

/**
 * An invisible area (the hidden way into the settings): onClick runs on the fifth tap in a row,
 * each tap within a second of the previous; a slower tap starts the count again.
 */
@Composable
fun MultiClickButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // [count, time of the last tap]
    val taps = remember { longArrayOf(0, 0) }
    // The taps array is read and written only inside this click handler, so each tap updates the
    // count without causing recomposition.
    Box(modifier = modifier.silenceClick {
        // uptimeMillis counts from boot and does not jump when the wall clock is changed, so the
        // gaps between taps are not thrown off by clock changes.
        val now = SystemClock.uptimeMillis()
        // Example: taps at 0, 800, 1500, 2400 and 3300 ms are each within 1000 ms of the last, so
        // the count runs 1 to 5 and fires on the fifth. A gap of 1200 ms restarts the count at 1
        // with that tap. A count of 0 after firing also makes the next tap count as 1.
        taps[0] = if (taps[0] > 0 && now - taps[1] <= MULTI_CLICK_INTERVAL) taps[0] + 1 else 1
        // Stored on every tap, so each interval is measured from the previous tap, not from the
        // first.
        taps[1] = now
        // Reaching 5 is checked after the count is updated, so the fifth tap itself fires.
        if (taps[0] >= MULTI_CLICK_COUNT) {
            // Reset before onClick, so a sixth quick tap starts a new count instead of firing
            // again.
            taps[0] = 0
            onClick()
        }
    })
}
