/*
 * Draws a numeric keypad in Compose with digits 1 to 9 in three rows of three, then a row holding
 * a double-width 0 key and an "x" delete key. WidgetKeyboard sizes keys from a fixed dp Size.
 * WidgetFillWidthKeyboard lets KeyboardContainer measure the available width and pass a per-key
 * width into its content lambda. Both build keys from KeyboardRow, KeyboardItemContainer and
 * KeyboardText, send each digit as a string to onInput, and call onDel for delete. A preview wires
 * the keypad to a text state.
 */
package com.telletro.frontkiosk.ui.widget

import android.util.Size
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.telletro.frontkiosk.ui.style.colorTextMain
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.silenceClick

/**
 * Horizontal gap between keys in every row. It also enters the width math, so changing it shifts
 * both the 0 key and the computed key width.
 */
private val keyPadding = 8.dp
private val numbers = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9)

@Composable
fun WidgetKeyboard(
    modifier: Modifier = Modifier,
    itemSize: Size = Size(68, 44),
    keyBorderColor: Color = Color(0xFFE1E1E1),
    onInput: (String) -> Unit,
    onDel: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(keyPadding),
        modifier = modifier,
    ) {
        // chunked(3) turns 1..9 into [1,2,3], [4,5,6] and [7,8,9], giving one row each.
        numbers.chunked(3).forEach {
            KeyboardRow {
                it.forEach { n ->
                    KeyboardItemContainer(
                        Modifier
                            .size(itemSize.width.dp, itemSize.height.dp)
                            .silenceClick { onInput("${n}") }, keyBorderColor
                    ) {
                        KeyboardText("$n")
                    }
                }
            }
        }
        // With the default 68x44 size, the 0 key is 2*68 + 8 = 144 dp wide. That spans keys 1 and
        // 2 plus the gap between them, so the x key lines up under 3.
        KeyboardRow {
            KeyboardItemContainer(
                Modifier
                    .width(itemSize.width.dp * 2 + keyPadding)
                    .height(itemSize.height.dp)
                    .silenceClick { onInput("0") }, keyBorderColor
            ) {
                KeyboardText("0")
            }
            KeyboardItemContainer(
                Modifier
                    .size(itemSize.width.dp, itemSize.height.dp)
                    .silenceClick { onDel() }, keyBorderColor
            ) {
                // The delete key only calls onDel. Removing a character is left to the caller, as
                // the preview shows.
                KeyboardText("x")
            }
        }

    }
}

/**
 * Stretches to the width its modifier allows. Keys share that width three per row, and itemHeight
 * sets every key's height.
 */
@Composable
fun WidgetFillWidthKeyboard(
    modifier: Modifier = Modifier,
    itemHeight: Dp = 56.dp,
    keyBorderColor: Color = Color(0xFFE1E1E1),
    onInput: (String) -> Unit,
    onDel: () -> Unit
) {
    // The third argument is only the vertical gap between rows. The gap within a row stays
    // keyPadding, set by KeyboardRow.
    KeyboardContainer(modifier, 3, 10.dp) { w ->
        numbers.chunked(3).forEach {
            KeyboardRow {
                it.forEach { n ->
                    KeyboardItemContainer(
                        Modifier
                            .size(w, itemHeight)
                            .silenceClick { onInput("${n}") }, keyBorderColor
                    ) {
                        KeyboardText("$n")
                    }
                }
            }
        }
        KeyboardRow {
            // The same double-width rule as the fixed keypad, using the measured per-key width w.
            KeyboardItemContainer(
                Modifier
                    .width(w * 2 + keyPadding)
                    .height(itemHeight)
                    .silenceClick { onInput("0") }, keyBorderColor
            ) {
                KeyboardText("0")
            }
            KeyboardItemContainer(
                Modifier
                    .size(w, itemHeight)
                    .silenceClick { onDel() }, keyBorderColor
            ) {
                KeyboardText("x")
            }
        }

    }
}

/**
 * Every key row shares this so the horizontal gap matches the keyPadding that KeyboardContainer
 * subtracts.
 */
@Composable
private fun KeyboardRow(content: @Composable RowScope.() -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(keyPadding),
        verticalAlignment = Alignment.Top,
        content = content
    )
}

@Composable
private fun KeyboardContainer(
    modifier: Modifier = Modifier,
    fixCount: Int = 3,
    itemPadding: Dp,
    content: @Composable ColumnScope.(Dp) -> Unit,
) {
    val density = LocalDensity.current
    // -1 marks "not yet measured". Nothing is drawn until onSizeChanged stores a positive pixel
    // width, and writing this state then recomposes the content.
    var w by remember {
        mutableIntStateOf(-1)
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(itemPadding),
        modifier = modifier
            .fillMaxWidth()
            .onSizeChanged { w = it.width },
    ) {
        if (w > 0) {
            // For example, 900 px at density 3 gives 300 dp. Subtracting (3-1)*8 = 16 dp leaves
            // 284 dp, so each key is about 94.67 dp wide.
            with(density) {
                // width of one key so that fixCount keys and their spacing fill the measured width
                val keyWidth = w.toDp().minus((fixCount - 1) * keyPadding) / fixCount
                content(keyWidth)
            }
        }

    }
}

@Composable
private fun KeyboardItemContainer(
    modifier: Modifier = Modifier,
    keyBorderColor: Color,
    content: @Composable BoxScope.() -> Unit,
) {
    // Draws only a 1 dp rounded border with no fill, centring the label. Size and click handling
    // come from the caller's modifier.
    Box(
        modifier
            .border(1.dp, keyBorderColor, RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
        content = content
    )
}

@Composable
internal fun KeyboardText(text: String) {
    Text(
        text,
        color = colorTextMain,
        fontSize = size17sp
    )
}

@Preview
@Composable
private fun WidgetKeyboardPrev() {
    // Preview state: onInput appends each digit, and onDel drops the last character only when the
    // text is not empty.
    val text = remember {
        mutableStateOf("")
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        Column() {
            WidgetFillWidthKeyboard(
                Modifier
                    .fillMaxWidth(0.7f),
                onInput = { text.value += it },
                onDel = {
                    if (text.value.isNotEmpty()) text.value =
                        text.value.substring(0, text.value.length - 1)
                }
            )
            // Shows the current text under the keypad so taps can be checked in the preview.
            NormalText(
                text = "text = ${text.value}",
            )
        }
    }
}
