/*
 * Draws a tile for choosing how an order is served. It has no click of its own, so the caller adds
 * one, and any size, through modifier.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.size21sp

/** A dine-method tile (dine in / take out): icon over text on a rounded coloured card. */
@Composable
fun WidgetOrderStyle(
    modifier: Modifier = Modifier,
    containerColor: Color,
    text: String,
    @DrawableRes icon: Int,
    textColor: Color,
) {
    // The caller's modifier comes before background, so padding the caller sets lies outside the
    // coloured card. spacedBy with CenterVertically keeps 24 dp between icon and text and centres
    // the pair in whatever height the card has.
    Column(
        modifier = modifier.background(containerColor, RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is drawn at 120 dp.
        SimpleImage(120.dp, icon)
        BoldText(text = text, color = textColor, fontSize = size21sp)
    }
}
