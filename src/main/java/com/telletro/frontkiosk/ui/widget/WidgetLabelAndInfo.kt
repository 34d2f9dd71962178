/*
 * Builds full-width label-and-value rows. The label sits at the start in gray, and the value sits
 * at the end in bold or light gray. Neither row handles clicks itself, so a caller that wants a
 * tap adds it in modifier.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size14sp

/** A fee row: label, then content (e.g. an info icon), then info at the end. */
@Composable
fun WidgetLabelAndInfo(
    modifier: Modifier = Modifier,
    label: String,
    info: String,
    labelSize: TextUnit = size13sp,
    infoSize: TextUnit = size14sp,
    content: @Composable RowScope.() -> Unit = {},
) {
    // fillMaxWidth is added after the caller's modifier, so the row always spans the width it is
    // given.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        NormalText(text = label, color = color666, fontSize = labelSize)
        // content runs in RowScope, so it can use weight or align. It is empty by default, which
        // leaves the label followed directly by the fill and the value.
        content()
        HorizontalFill()
        BoldText(text = info, fontSize = infoSize)
    }
}

/** A row that opens something: label, info (one line, gray) and an arrow; the caller handles the click. */
@Composable
fun WidgetLabelInfoClickable(
    modifier: Modifier = Modifier,
    label: String,
    info: String,
    labelSize: TextUnit = size13sp,
    infoSize: TextUnit = size14sp,
) {
    // No click modifier is added here, so the caller's modifier must bring the click.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        NormalText(text = label, color = color666, fontSize = labelSize)
        // Row measures weighted children after the rest, so the label and arrow keep their width
        // and this text gets what remains. A long value then ends in an ellipsis on one line
        // instead of pushing the arrow out, and TextAlign.End keeps a short value next to the
        // arrow.
        NormalText(
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp),
            text = info,
            color = colorLGray,
            fontSize = infoSize,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
        // A 16 dp arrow, 4 dp after the value.
        SimpleImage(16.dp, R.drawable.v_ic_arrow_right, Modifier.padding(start = 4.dp))
    }
}
