package com.telletro.frontkiosk.ui.page.order.home

/**
 * Delegates to isValidPhone, so phone rules live only in that function.
 */
private object PhoneValidator : (String) -> Boolean {
    override fun invoke(phone: String): Boolean = isValidPhone(phone)
}
