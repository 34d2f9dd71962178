package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.util.DigitalTools

/**
 * Trims first, so leading or trailing spaces never reach parserPhoneNumber.
 */
internal object PhoneNumberParser : (String) -> String {
    override fun invoke(it: String): String = DigitalTools.parserPhoneNumber(it.trim())
}
