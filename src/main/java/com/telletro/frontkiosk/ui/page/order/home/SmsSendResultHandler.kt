/*
 * Completion callback for an SMS receipt sent to a typed-in number. Unlike
 * SmsReceiptResultHandler, it never touches the in-progress flag.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.control.event.postToastEvent

internal class SmsSendResultHandler(
    private val smsSentSuccessText: String,
    private val requestFailedText: String,
    private val showMessageDialog: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Only success closes the message dialog; failure leaves it open for another try.
        if (success) {
            showMessageDialog.value = false
            postToastEvent(smsSentSuccessText)
        } else {
            postToastEvent(requestFailedText)
        }
    }
}
