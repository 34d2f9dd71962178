/*
 * Shows the tax and optional card fee from an OrderConfirmInfo in a 420dp dialog. The header close
 * control, the confirm button and the dialog's own dismissal all call dismissEvent, and nothing is
 * edited.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import com.telletro.frontkiosk.ui.style.CommonDialogHead
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetLabelAndInfo

/** What the tax row of the confirm page holds: the tax and, when the shop charges one, the card fee. */
@Composable
fun DialogTaxAndFees(confirmInfo: OrderConfirmInfo, dismissEvent: () -> Unit) {
    BaseComposeDialog(Modifier.width(420.dp), onDismiss = dismissEvent) {
        Column(Modifier.padding(24.dp)) {
            CommonDialogHead(title = stringResource(R.string.tax_details), onDismiss = dismissEvent)
            // In the template the first $ is literal, so the amount's string form is printed after
            // a dollar sign with no formatting here; a value whose string form is 1.5 reads $1.5.
            WidgetLabelAndInfo(Modifier.height(40.dp), stringResource(R.string.tax), "$${confirmInfo.tax}")
            // The card fee row appears only when isHaveCardFees is true; otherwise the dialog has
            // a single amount row.
            if (confirmInfo.isHaveCardFees) {
                WidgetLabelAndInfo(Modifier.height(40.dp), stringResource(R.string.credit_card_fee), "$${confirmInfo.cardFee}")
            }
            NormalButton(Modifier.padding(top = 16.dp).fillMaxWidth().height(52.dp), onClick = dismissEvent) {
                SecondaryTitleText(text = stringResource(R.string.btn_confirm))
            }
        }
    }
}
