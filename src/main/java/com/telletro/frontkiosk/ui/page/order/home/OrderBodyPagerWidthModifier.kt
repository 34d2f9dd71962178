package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object OrderBodyPagerWidthModifier : RowScope.() -> Modifier {

    override fun RowScope.invoke(): Modifier {
        // Fixed 100dp width with a light grey fill, whatever the row's remaining space.
        return Modifier.width(100.dp).background(Color(0xFFF3F3F4))
    }
}
