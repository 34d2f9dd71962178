/*
 * Completion callback for an SMS receipt sent to the stored number. It shows a toast for the
 * outcome and closes the message dialog on success.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.control.event.postToastEvent

internal class SmsReceiptResultHandler(
    private val smsSentSuccessText: String,
    private val requestFailedText: String,
    private val isGetReceipt: MutableState<Boolean>,
    private val showMessageDialog: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Cleared on both outcomes, so a failure does not leave later SMS or email taps blocked.
        isGetReceipt.value = false
        if (success) {
            showMessageDialog.value = false
            postToastEvent(smsSentSuccessText)
        } else {
            postToastEvent(requestFailedText)
        }
    }
}
