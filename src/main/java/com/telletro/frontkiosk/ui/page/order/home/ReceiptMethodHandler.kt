/*
 * Routes a receipt request by method. SMS and email use the stored mobile number or address, and
 * open an entry dialog instead when it is empty. Paper receipts pass straight through. The shared
 * isGetReceipt flag is set before an SMS or email request and cleared by SmsReceiptResultHandler
 * or EmailReceiptResultHandler. While it is set, further SMS or email taps only show a tip toast.
 * The target argument is never read, and onFinished is used only for paper receipts.
 */
package com.telletro.frontkiosk.ui.page.order.home

import android.text.TextUtils

import androidx.compose.runtime.MutableState

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.data.constants.ReceiptsMethod

internal class ReceiptMethodHandler(
    private val mobile: String,
    private val getReceipt: (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit,
    private val email: String,
    private val showMessageDialog: MutableState<Boolean>,
    private val isGetReceipt: MutableState<Boolean>,
    private val smsSentSuccessText: String,
    private val requestFailedText: String,
    private val showMailDialog: MutableState<Boolean>,
    private val emailSentSuccessText: String,
) : (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit {
    override fun invoke(
        method: ReceiptsMethod,
        target: String,
        onFinished: (Boolean) -> Unit,
    ) {
        when (method) {
            ReceiptsMethod.SMS -> {
                // With no stored number, the message dialog opens so one can be entered, and
                // nothing is sent.
                if (TextUtils.isEmpty(mobile)) {
                    showMessageDialog.value = true
                } else if (isGetReceipt.value) {
                    // A receipt request is still in progress
                    postToastEvent(R.string.pi_send_receipt_tip)
                } else {
                    // Set before the call, so a tap arriving during the request takes the tip
                    // branch above. SmsReceiptResultHandler resets it when the result arrives.
                    isGetReceipt.value = true
                    getReceipt(
                        ReceiptsMethod.SMS,
                        mobile,
                        SmsReceiptResultHandler(
                            smsSentSuccessText = smsSentSuccessText,
                            requestFailedText = requestFailedText,
                            isGetReceipt = isGetReceipt,
                            showMessageDialog = showMessageDialog,
                        ),
                    )
                }
            }

            ReceiptsMethod.EMAIL -> {
                // Uses the same guard order as SMS, with the stored email and the mail dialog.
                if (TextUtils.isEmpty(email)) {
                    showMailDialog.value = true
                } else if (isGetReceipt.value) {
                    // A receipt request is still in progress
                    postToastEvent(R.string.pi_send_receipt_tip)
                } else {
                    isGetReceipt.value = true
                    getReceipt(
                        ReceiptsMethod.EMAIL,
                        email,
                        EmailReceiptResultHandler(
                            emailSentSuccessText = emailSentSuccessText,
                            requestFailedText = requestFailedText,
                            isGetReceipt = isGetReceipt,
                            showMailDialog = showMailDialog,
                        ),
                    )
                }
            }

            ReceiptsMethod.PaperReceipt -> {
                // Paper receipts skip the address and the busy flag, so repeated taps each send a
                // request. The result goes unchanged to onFinished.
                getReceipt(ReceiptsMethod.PaperReceipt, "", ReceiptResultForwarder(onFinished))
            }

            else -> Unit
        }
    }
}
