/*
 * Fixed text and spacing sizes for the UI. The numbered sp values are plain steps, and the named
 * ones mark a role. getScreenHeight scales the current configuration's screen height, so a
 * fraction of 0.5 on an 800dp-high screen gives 400dp.
 */
package com.telletro.frontkiosk.ui.style

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val size9sp = 9.sp
val size10sp = 10.sp
val size11sp = 11.sp
val size12sp = 12.sp
val size13sp = 13.sp
val size14sp = 14.sp
val size15sp = 15.sp
val size16sp = 16.sp
val size17sp = 17.sp
val size19sp = 19.sp
val size20sp = 20.sp
val size21sp = 21.sp

/** Hint and tip text. */
val sizeHint = 13.sp

/** A page's message title. */
val sizeTitle = 20.sp

/** Gap between the rows of a goods' info block. */
val sizeInfoPadding = 8.dp

/** The +/- buttons of a count stepper. */
val smallButtonSize = 28.dp

/** Height of the buy bar under the goods detail. */
val buyCartHeight = 80.dp

object DishStyle {
    /** Vertical padding around a dish name. */
    val sizeDishInfoPadding = 4.dp
}

/** The given fraction of the screen height. */
@Composable
fun getScreenHeight(fraction: Float): Dp = LocalConfiguration.current.screenHeightDp.dp * fraction
