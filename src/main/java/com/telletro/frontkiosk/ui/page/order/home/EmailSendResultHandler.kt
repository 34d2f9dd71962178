/*
 * Completion callback for an email receipt sent to a typed-in address. Unlike
 * EmailReceiptResultHandler, it never touches the in-progress flag.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.control.event.postToastEvent

internal class EmailSendResultHandler(
    private val emailSentSuccessText: String,
    private val requestFailedText: String,
    private val showMailDialog: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Only success closes the mail dialog; failure leaves it open for another try.
        if (success) {
            showMailDialog.value = false
            postToastEvent(emailSentSuccessText)
        } else {
            postToastEvent(requestFailedText)
        }
    }
}
