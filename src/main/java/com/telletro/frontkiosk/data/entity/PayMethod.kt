package com.telletro.frontkiosk.data.entity

import android.content.Context
import com.telletro.frontkiosk.R

/**
 * Convert a payment method sign to a user-friendly title.
 */
fun getPayMethodTitle(context: Context, sign: String): String {
    // Signs must match exactly; any unknown sign yields an empty title rather than an error.
    return when (sign) {
        "&_&_Swipe_Bank_Card" -> context.getString(R.string.bank_card)
        "&_&_Cash" -> context.getString(R.string.cash)
        else -> ""
    }
}
