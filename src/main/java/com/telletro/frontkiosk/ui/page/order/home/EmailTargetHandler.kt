/*
 * Sends an email receipt request to an address passed in as the target. Its result goes to
 * EmailSendResultHandler.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.data.constants.ReceiptsMethod

internal class EmailTargetHandler(
    private val getReceipt: (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit,
    private val emailSentSuccessText: String,
    private val requestFailedText: String,
    private val showMailDialog: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(target: String) {
        // There is no in-progress check or flag here, so each submit starts its own request even
        // while another is pending.
        getReceipt(
            ReceiptsMethod.EMAIL,
            target,
            EmailSendResultHandler(
                emailSentSuccessText = emailSentSuccessText,
                requestFailedText = requestFailedText,
                showMailDialog = showMailDialog,
            ),
        )
    }
}
