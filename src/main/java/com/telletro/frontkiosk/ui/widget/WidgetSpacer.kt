/*
 * Compose helpers that draw thin divider lines or add fixed or stretchy gaps, each by sizing an
 * empty Spacer and sometimes painting it. Line helpers stretch across the parent and paint the
 * stroke as a background. Fill helpers extend RowScope or ColumnScope because weight only exists
 * there.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun HorizontalLine(
    strokeWidth: Dp = 1.dp,
    color: Color = Color(0xFFE3E6EA),
    padding: Dp = 0.dp
) {
    // Padding comes before the size, so it insets the line rather than thickening it; padding 8.dp
    // with strokeWidth 1.dp takes 17.dp of height.
    Spacer(modifier = Modifier
        .padding(padding)
        .fillMaxWidth()
        .height(strokeWidth)
        .background(color))
}

@Composable
fun HorizontalDashLine(
    strokeWidth: Dp = 1.dp,
    color: Color = Color(0xFFE3E6EA),
    padding: Dp = 0.dp
) {
    Spacer(modifier = Modifier
            .padding(padding)
            .fillMaxWidth()
            .height(strokeWidth)
            .background(color))
}

@Composable
fun HorizontalMargin(size: Dp = 1.dp) {
    return Spacer(modifier = Modifier.width(size))
}

@Composable
fun VerticalMargin(size: Dp = 1.dp) {
    return Spacer(modifier = Modifier.height(size))
}

@Composable
fun RowScope.HorizontalFill() {
    // Weight 1f takes all leftover row width, split evenly with other weighted children.
    Spacer(modifier = Modifier.height(1.dp).weight(1f, true))
}

@Composable
fun VerticalLine(
    strokeWidth: Dp = 1.dp,
    color: Color = Color(0xFFE3E6EA),
    padding: Dp = 0.dp
) {
    // fillMaxHeight follows the parent's height, so the line only shows when that height is
    // bounded.
    Spacer(modifier = Modifier.padding(padding).fillMaxHeight().width(strokeWidth).background(color))
}

@Composable
fun ColumnScope.VerticalFill() {
    // Column form of HorizontalFill: takes the leftover height.
    Spacer(modifier = Modifier.width(1.dp).weight(1f, true))
}
