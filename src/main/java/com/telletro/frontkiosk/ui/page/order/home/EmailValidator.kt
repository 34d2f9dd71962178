package com.telletro.frontkiosk.ui.page.order.home

/**
 * Delegates entirely to isValidEmail, so email rules belong in that function.
 */
private object EmailValidator : (String) -> Boolean {
    override fun invoke(email: String): Boolean = isValidEmail(email)
}
