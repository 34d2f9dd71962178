package com.telletro.frontkiosk.ui.style

/**
 * A toast shown as a dialog by AppUI.
 */
sealed class ToastDialogState {
    /** The order is below the minimum order amount (in dollars, as the setting holds it). */
    data class MinimumAmount(val amount: String) : ToastDialogState()
}
