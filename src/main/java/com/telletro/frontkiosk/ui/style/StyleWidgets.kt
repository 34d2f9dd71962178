/*
 * Small image and checkbox pieces. The checkbox draws only its state and leaves clicks to the
 * modifier its caller passes.
 */
package com.telletro.frontkiosk.ui.style

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R

/** A square drawable without description. */
@Composable
fun SimpleImage(size: Dp, @DrawableRes resId: Int, modifier: Modifier = Modifier) {
    // A null contentDescription leaves the image out of accessibility reading.
    Image(painter = painterResource(resId), contentDescription = null, modifier = modifier.size(size))
}

/** A check mark and its text; the caller makes it clickable. */
@Composable
fun WidgetCheckBox(modifier: Modifier = Modifier, text: String, checked: Boolean) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checked state swaps the mark drawable and darkens the text to the main text colour.
        SimpleImage(20.dp, if (checked) R.drawable.v_ic_check_true else R.drawable.v_ic_check_false)
        NormalText(text = text, color = if (checked) colorTextMain else color666, fontSize = size15sp)
    }
}
