/*
 * Decides what happens when an order is submitted. In the pad scene the order is sent without
 * payment. Otherwise it moves through a fixed chain of checks and extra-info screens before
 * payment. The checks are the minimum amount, visitor info, number plate and tips.
 */
package com.telletro.frontkiosk.ui.page.order.home

import android.content.Context
import androidx.compose.runtime.State
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.viewmodel.OrderConfirmModel
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.ui.page.customer.component.EnterOrderExtraInfoScreen
import com.telletro.frontkiosk.ui.style.ToastDialogState

/**
 * The `State` holders are read only inside `invoke`, so each run sees the setting, member and dine
 * method current at that moment.
 */
internal class SubmitOrderAction(
    private val confirmModel: OrderConfirmModel,
    private val context: Context,
    private val navigator: Navigator?,
    private val settingState: State<SettingStateVo>,
    private val memberInfo: State<MemberInfoVo?>,
    private val dineMethod: State<DineMethod>
) : () -> Unit {
    override fun invoke() {
        // The pad scene skips every check below and ends on the submit screen through
        // `PushOrderSubmitAction`.
        if (settingState.value.isPadScene) {
            confirmModel.submitOrderNoPay(context, PushOrderSubmitAction(navigator))
        } else {
            // The minimum-amount check comes first, so a small order shows the toast and stops
            // before any info screen opens.
            if (!confirmModel.checkSubtotal(settingState.value)) {
                postEvent(EventToast.ToastDialog(ToastDialogState.MinimumAmount(settingState.value.minimumOrderAmount)))
                return
            }
            // Visitor info is asked for only when the store requires some and no member is logged
            // in; a member skips straight to the later checks.
            if (settingState.value.visitorInfoTypes.isNotEmpty() && memberInfo.value == null) {
                navigator?.push(EnterOrderExtraInfoScreen())
            } else if (settingState.value.numberTagTypes.contains(dineMethod.value)) {
                navigator?.push(EnterNumberPlateScreen())
            } else if (confirmModel.needSelectTips()) {
                // Only one screen opens per run, so tips are asked for only after the earlier
                // checks have passed.
                navigator?.push(SelectTipScreen())
            } else {
                // With nothing more to collect, payment is checked and the pay screen is pushed
                // through `PushOrderPayAction`.
                confirmModel.checkToPay(context, PushOrderPayAction(navigator))
            }
        }
    }
}
