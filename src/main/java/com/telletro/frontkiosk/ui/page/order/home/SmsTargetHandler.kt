/*
 * Sends an SMS receipt request to a number passed in as the target. Its result goes to
 * SmsSendResultHandler.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.data.constants.ReceiptsMethod

internal class SmsTargetHandler(
    private val getReceipt: (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit,
    private val smsSentSuccessText: String,
    private val requestFailedText: String,
    private val showMessageDialog: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(target: String) {
        // There is no in-progress check or flag here, so each submit starts its own request even
        // while another is pending.
        getReceipt(
            ReceiptsMethod.SMS,
            target,
            SmsSendResultHandler(
                smsSentSuccessText = smsSentSuccessText,
                requestFailedText = requestFailedText,
                showMessageDialog = showMessageDialog,
            ),
        )
    }
}
