package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object OrderBodyPagerBackgroundModifier : RowScope.() -> Modifier {

    override fun RowScope.invoke(): Modifier {
        // White fill only. No size is set here, so the row's layout decides the width.
        return Modifier.background(Color.White)
    }
}
