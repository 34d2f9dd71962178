package com.telletro.frontkiosk.data.constants

import androidx.annotation.StringRes
import com.telletro.frontkiosk.R

/** What a guest (no member) must enter before the order is sent. */
enum class VisitorInfoType(@StringRes val text: Int) {
    Name(R.string.name),
    Mobile(R.string.phone_number)
}
