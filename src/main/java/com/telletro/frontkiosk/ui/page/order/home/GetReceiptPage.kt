/*
 * Shows the result page after a paid order and handles the receipt requests made on it.
 * GetReceiptPage keeps three flags in remembered state: one per input dialog, plus the busy flag.
 * A receipt button sends its method to the ReceiptMethodHandler built here, which is given all
 * three flags, while a confirmed dialog passes the typed value to SmsTargetHandler or
 * EmailTargetHandler. ReceiptInput owns the typed text and its invalid flag, parsing and
 * length-checking every edit and validating only on confirm.
 */
package com.telletro.frontkiosk.ui.page.order.home

import android.util.Log
import android.util.Patterns
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.evrivex.clientlib.entity.OrderInfoBean
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.ui.style.DialogBaseConfirm
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.PhoneNumberTransformation
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.DigitalTools
import com.telletro.frontkiosk.util.isValidPhone
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager

/**
 * The length is checked after parsing, so a parsed phone value of eleven characters is refused.
 */
private const val PHONE_LENGTH = 10
/**
 * Addresses longer than 64 characters are refused in the same way.
 */
private const val EMAIL_MAX_LENGTH = 64

/**
 * The paid order's page: its number, a banner when printing failed ([printFailed]), the receipt
 * choices ([receiptsMethods]; none when it went by itself) and the end of the order
 * ([onCreateOrder]). SMS and e-mail go to the known [phone] / [email] through [onSendReceipt], one
 * request at a time; without one a dialog asks for it. Paper prints at each tap.
 */
@Composable
fun GetReceiptPage(
    order: OrderInfoBean?,
    printFailed: Boolean,
    receiptsMethods: List<ReceiptsMethod>,
    phone: String,
    email: String,
    onCreateOrder: () -> Unit,
    onSendReceipt: (ReceiptsMethod, String, (Boolean) -> Unit) -> Unit,
) {
    // The dialog flags live here rather than in ReceiptInput, so both the handlers and the
    // dialogs' dismiss can close a dialog.
    val showMessageDialog = remember { mutableStateOf(false) }
    val showMailDialog = remember { mutableStateOf(false) }
    // A receipt by SMS or e-mail under way: another tap is refused until its answer.
    val isGetReceipt = remember { mutableStateOf(false) }
    // These texts are resolved here because stringResource can only be called during composition,
    // while the handlers use them later from callbacks.
    val smsSentSuccessText = stringResource(R.string.receipt_sms_sent_success)
    val emailSentSuccessText = stringResource(R.string.receipt_email_sent_success)
    val requestFailedText = stringResource(R.string.request_failed)
    // SMS and e-mail go to the known phone / e-mail one request at a time (without one, its dialog
    // asks for it); paper prints at each tap.
    val choose = ReceiptMethodHandler(
        mobile = phone,
        getReceipt = onSendReceipt,
        email = email,
        showMessageDialog = showMessageDialog,
        isGetReceipt = isGetReceipt,
        smsSentSuccessText = smsSentSuccessText,
        requestFailedText = requestFailedText,
        showMailDialog = showMailDialog,
        emailSentSuccessText = emailSentSuccessText,
    )

    // The third argument is null when order or its orderNo is null, so no order number label is
    // built in that case.
    PayStatusPage(
        R.drawable.ic_pay_success,
        stringResource(R.string.payment_success),
        order?.orderNo?.let { stringResource(R.string.pay_success_order_no_label, it) },
    ) {
        if (printFailed) {
            SecondaryTitleText(stringResource(R.string.pay_success_print_failed_banner_title))
            NormalText(text = stringResource(R.string.pay_success_print_failed_banner_message), color = colorDRed)
        }
        // With no methods, neither the label nor the button row is drawn.
        if (receiptsMethods.isNotEmpty()) {
            NormalText(text = stringResource(R.string.receipt_method))
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Each button calls choose with its method, an empty value and a result callback
                // that does nothing.
                receiptsMethods.forEach { method ->
                    NormalButton(Modifier.width(160.dp).height(96.dp), backgroundColor = colorLLGray, onClick = { choose(method, "") {} }) {
                        SecondaryTitleText(stringResource(method.text))
                    }
                }
            }
        }
        // Going back home runs onCreateOrder directly and isn't held back by a receipt request
        // still in progress.
        YellowButton(text = stringResource(R.string.btn_back_home), onClick = onCreateOrder)
    }

    // A typed number or address is sent each time it is confirmed (no busy check).
    if (showMessageDialog.value) {
        // The phone dialog trims the typed text before parsing, shows the result through
        // PhoneNumberTransformation and accepts only values that isValidPhone takes.
        ReceiptInput(
            title = stringResource(R.string.receipt_by_sms_title),
            placeholder = stringResource(R.string.receipt_phone_placeholder),
            invalidText = stringResource(R.string.receipt_phone_invalid),
            keyboardType = KeyboardType.Phone,
            valueParser = { DigitalTools.parserPhoneNumber(it.trim()) },
            visualTransformation = PhoneNumberTransformation,
            validator = ::isValidPhone,
            maxValueLength = PHONE_LENGTH,
            onDismiss = { showMessageDialog.value = false },
            onConfirm = SmsTargetHandler(onSendReceipt, smsSentSuccessText, requestFailedText, showMessageDialog),
        )
    }
    if (showMailDialog.value) {
        // The e-mail text is kept as typed, with no trimming, and must match Android's
        // EMAIL_ADDRESS pattern.
        ReceiptInput(
            title = stringResource(R.string.receipt_by_email_title),
            placeholder = stringResource(R.string.receipt_email_placeholder),
            invalidText = stringResource(R.string.receipt_email_invalid),
            keyboardType = KeyboardType.Email,
            valueParser = { it },
            visualTransformation = VisualTransformation.None,
            validator = { Patterns.EMAIL_ADDRESS.matcher(it).matches() },
            maxValueLength = EMAIL_MAX_LENGTH,
            onDismiss = {
                showMailDialog.value = false
                Log.i("OrderPayScreen", "onDismiss showMailDialog false")
            },
            onConfirm = EmailTargetHandler(onSendReceipt, emailSentSuccessText, requestFailedText, showMailDialog),
        )
    }
}

/**
 * Asks for the receipt's phone or e-mail: the field keeps [valueParser]'s form of what is typed
 * (refused whole when longer than [maxValueLength]; text from the IDTech card reader is ignored)
 * and shows it through [visualTransformation]; only text the [validator] takes reaches [onConfirm], else
 * [invalidText] shows.
 */
@Composable
private fun ReceiptInput(
    title: String,
    placeholder: String,
    invalidText: String,
    keyboardType: KeyboardType,
    valueParser: (String) -> String,
    visualTransformation: VisualTransformation,
    validator: (String) -> Boolean,
    maxValueLength: Int,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // Both values start fresh each time the dialog enters composition, because the caller removes
    // the dialog from composition whenever its flag is false.
    val value = remember { mutableStateOf("") }
    val showInvalid = remember { mutableStateOf(false) }
    // dismissOutside is false, so a tap outside the dialog doesn't close it. Confirming an invalid
    // value skips onConfirm and only sets the invalid flag.
    DialogBaseConfirm(
        modifier = Modifier.width(480.dp),
        title = title,
        dismissOutside = false,
        onConfirm = { if (validator(value.value)) onConfirm(value.value) else showInvalid.value = true },
        onDismiss = onDismiss,
    ) {
        WidgetSimpleInput(
            modifier = Modifier.padding(top = 24.dp),
            value = value.value,
            placeholder = placeholder,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            onValueChange = {
                // Ignore text typed in by the IDTech card reader
                // Over-long values are discarded, not truncated.
                val parsed = valueParser(it)
                if (!IDTechDeviceManager.isLastInputFromIdTech() && parsed.length <= maxValueLength) {
                    value.value = parsed
                    // Any accepted edit clears the message, so the invalid text shows only until
                    // the next change.
                    showInvalid.value = false
                }
            },
            visualTransformation = visualTransformation,
        )
        // An empty string still takes one line's height, so the dialog keeps its size when the
        // message appears.
        NormalText(modifier = Modifier.padding(vertical = 12.dp), text = if (showInvalid.value) invalidText else "", color = colorDRed)
    }
}
