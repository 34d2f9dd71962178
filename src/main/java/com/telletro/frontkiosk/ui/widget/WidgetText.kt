/*
 * Names the screens' text roles. Each role fixes a colour and size over BoldText or NormalText, so
 * screens pick a role instead of setting a style. None caps lines, so long text wraps.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.style.sizeHint

/** A page title. */
@Composable
fun TitleText(text: String, modifier: Modifier = Modifier, color: Color = colorBlack) {
    // Black bold at size21sp unless a colour is passed.
    BoldText(modifier = modifier, text = text, color = color, fontSize = size21sp)
}

/** Gray text under a title, also used as a field's placeholder. */
@Composable
fun SubTitleText(text: String, modifier: Modifier = Modifier) {
    // Light gray at size15sp; the colour cannot be changed.
    NormalText(modifier = modifier, text = text, color = colorLGray, fontSize = size15sp)
}

/** A dialog title or a button's label. */
@Composable
fun SecondaryTitleText(text: String, modifier: Modifier = Modifier) {
    // TextButton uses this for every YellowButton and WhiteButton label.
    BoldText(modifier = modifier, text = text, color = color333, fontSize = size17sp)
}

/** A small gray note. */
@Composable
fun HintText(text: String, modifier: Modifier = Modifier) {
    // Light gray at sizeHint.
    NormalText(modifier = modifier, text = text, color = colorLGray, fontSize = sizeHint)
}
