/*
 * The two cart tabs, each with the string resource its tab label shows.
 */
package com.telletro.frontkiosk.ui.state

import androidx.annotation.StringRes
import com.telletro.frontkiosk.R

/** The tabs of the pad scene's cart: the goods being added, and those of the order already placed. */
enum class OrderGoodsState(@StringRes val desc: Int) {
    ADD(R.string.pending_order),
    PLACED(R.string.already_place_order)
}
