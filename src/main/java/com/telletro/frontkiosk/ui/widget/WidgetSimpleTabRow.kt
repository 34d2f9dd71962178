/*
 * Draws a row of text tabs. The selected index is kept in remembered state, so a tap moves the
 * highlight at once, and the tap is also reported outward so the caller can switch content.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size15sp

/** Colours of WidgetSimpleTabRow: content is the selected tab's text and underline. */
class TabColors(val content: Color = colorDRed)

/**
 * A row of text tabs, one per list item; the selected one is in tabColors.content and underlined.
 * The row keeps its selection (starting at defaultSelectIndex, again when that changes) and
 * reports each tap with the index and item.
 */
@Composable
fun <T> WidgetSimpleTabRow(
    modifier: Modifier = Modifier,
    height: Dp,
    list: List<T>,
    labelTransform: @Composable (T) -> String,
    defaultSelectIndex: Int = 0,
    tabColors: TabColors = TabColors(),
    onClick: (Int, T) -> Unit,
) {
    /**
     * Keyed on defaultSelectIndex: a new value from the caller recreates the state with it and
     * drops a tap-made selection, while the same value across recompositions keeps the tapped one.
     * An index outside the list highlights no tab.
     */
    var selected by remember(defaultSelectIndex) { mutableIntStateOf(defaultSelectIndex) }
    /**
     * The row has a fixed height and each tab fills it, so the underline sits at the row's bottom.
     */
    Row(
        modifier = modifier.height(height),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        list.forEachIndexed { index, item ->
            val isSelected = index == selected
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .silenceClick {
                        // Set before onClick, so the highlight moves even if the caller never
                        // changes defaultSelectIndex. A tap on the already selected tab still
                        // calls onClick.
                        selected = index
                        onClick(index, item)
                    },
                contentAlignment = Alignment.Center,
            ) {
                // labelTransform is composable, so it can read string resources for each item.
                BoldText(
                    modifier = Modifier.padding(horizontal = 4.dp),
                    text = labelTransform(item),
                    color = if (isSelected) tabColors.content else color666,
                    fontSize = size15sp,
                    maxLines = 1,
                )
                // The underline is 24 by 3 dp and centred at the bottom, whatever the label's
                // width.
                if (isSelected) {
                    Box(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .width(24.dp)
                            .height(3.dp)
                            .background(tabColors.content),
                    )
                }
            }
        }
    }
}
