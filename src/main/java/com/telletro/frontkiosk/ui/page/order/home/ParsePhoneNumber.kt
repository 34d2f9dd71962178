package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.util.DigitalTools

internal class ParsePhoneNumber : (String) -> String {
    override fun invoke(phoneNumber: String): String {
        // Surrounding whitespace is trimmed first, so padded input parses like the bare number.
        return DigitalTools.parserPhoneNumber(phoneNumber.trim())
    }
}
