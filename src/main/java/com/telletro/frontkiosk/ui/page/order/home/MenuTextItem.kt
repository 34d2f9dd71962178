package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.evrivex.clientlib.entity.TopMenuEntity
import com.telletro.frontkiosk.ui.page.order.common.MenuText

class MenuTextItem(
    private val menu: TopMenuEntity,
    private val color: Color
) {
    /**
     * The ColumnScope receiver means Tab can only be called inside a Column; it draws MenuText in
     * the given color.
     */
    @Composable
    fun ColumnScope.Tab() {
        MenuText(menu, color)
    }
}
