package com.telletro.frontkiosk.data.constants

import androidx.annotation.StringRes
import com.telletro.frontkiosk.R

/** How the customer gets the receipt. */
enum class ReceiptsMethod(@StringRes val text: Int) {
    SMS(R.string.sms),
    EMAIL(R.string.email),
    PaperReceipt(R.string.paper_receipt)
}
