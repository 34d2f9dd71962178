package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.telletro.frontkiosk.ui.style.silenceClick

/** One row of digit keys of the second keyboard layout. */
internal class Keyboard2DigitRow(
    private val childList: List<Int>,
    private val itemWidth: Dp,
    private val itemHeight: Dp,
    private val onInput: (String) -> Unit,
    private val keyBorderColor: Color,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) = with(scope) {
        // Keys follow childList order. An empty list gives an empty row, and duplicates give
        // repeated keys.
        for (number in childList) {
            // Every key is itemWidth wide, so the row's width grows with the list size.
            KeyboardItemContainer(
                modifier = silenceClick(
                    Modifier
                        .width(itemWidth)
                        .height(itemHeight)
                ) {
                    // Each key reports only its own number.
                    onInput(number.toString())
                },
                keyBorderColor
            ) {
                KeyboardText(number.toString())
            }
        }
    }
}
