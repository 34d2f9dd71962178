package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.util.DigitalTools

/**
 * Calls DigitalTools.formatPhoneNumber on the input as given, without trimming.
 */
internal class FormatPhoneNumber : (String) -> String {
    override fun invoke(phoneNumber: String): String {
        return DigitalTools.formatPhoneNumber(phoneNumber)
    }
}
