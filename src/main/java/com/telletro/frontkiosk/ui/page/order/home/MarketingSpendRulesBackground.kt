package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal object MarketingSpendRulesBackground : DrawScope.() -> Unit {

    // Draws a fading shadow strip just above the top edge
    override fun DrawScope.invoke() {
        // The strip lies at negative y, above the draw bounds, so it shows only where drawing is
        // not clipped.
        val shadowHeight = 10f
        // The gradient runs upward: 20% black at the top edge, transparent at -10dp.
        drawRect(
            brush = Brush.linearGradient(
                colors = listOf(Color.Black.copy(alpha = 0.2f), Color.Transparent),
                start = Offset.Zero,
                end = Offset(0f, -shadowHeight.dp.toPx())
            ),
            topLeft = Offset(0.dp.toPx(), -shadowHeight.dp.toPx()),
            size = Size(size.width, shadowHeight.dp.toPx())
        )
    }
}
