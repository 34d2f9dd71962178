package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.util.DigitalTools

/**
 * Passes input untrimmed to formatPhoneNumber, unlike PhoneNumberParser, which trims first.
 */
private object PhoneFormatter : (String) -> String {
    override fun invoke(it: String): String = DigitalTools.formatPhoneNumber(it)
}
