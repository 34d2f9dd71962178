package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

import com.telletro.frontkiosk.ui.style.silenceClick

/** Bottom row of the second keyboard layout: a wide zero key and the delete key. */
internal class Keyboard2BottomRow(
    private val itemHeight: Dp,
    private val onInput: (String) -> Unit,
    private val keyBorderColor: Color,
    private val itemWidth: Dp,
    private val onDel: () -> Unit
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) = with(scope) {
        // Weight 1f makes zero fill whatever width is left after the fixed-size delete key.
        KeyboardItemContainer(
            modifier = silenceClick(
                Modifier
                    .weight(1f)
                    .height(itemHeight)
            ) {
                // Same text the digit keys report, so input handling needs no zero case.
                onInput("0")
            },
            borderColor = keyBorderColor
        ) {
            KeyboardText("0")
        }
        // Delete has a fixed itemWidth by itemHeight, the size of one digit key.
        KeyboardItemContainer(
            modifier = silenceClick(Modifier.size(itemWidth, itemHeight)) {
                onDel()
            },
            borderColor = keyBorderColor
        ) {
            // The label text never reaches onInput; a click calls onDel only.
            KeyboardText("DEL")
        }
    }
}
