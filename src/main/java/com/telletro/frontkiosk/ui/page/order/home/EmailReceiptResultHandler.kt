/*
 * Completion callback for an email receipt sent to the stored address. It shows a toast for the
 * outcome and closes the mail dialog on success.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.control.event.postToastEvent

internal class EmailReceiptResultHandler(
    private val emailSentSuccessText: String,
    private val requestFailedText: String,
    private val isGetReceipt: MutableState<Boolean>,
    private val showMailDialog: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // Cleared on both outcomes, so a failed request does not leave later taps blocked by the
        // in-progress check.
        isGetReceipt.value = false
        if (success) {
            showMailDialog.value = false
            postToastEvent(emailSentSuccessText)
        } else {
            postToastEvent(requestFailedText)
        }
    }
}
