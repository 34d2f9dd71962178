package com.telletro.frontkiosk.ui.page.order.home

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.telletro.frontkiosk.control.event.EventToast
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.ToastDialogState

class OrderHomeScreen : Screen {

    @Composable
    override fun Content() {
        val context: Context = LocalContext.current
        val navigator = LocalNavigator.currentOrThrow
        val settingModel = LocalSettingModel.current
        val settingState by settingModel.settingState.collectAsState()
        val confirmModel = SingletonFactory.confirmModel
        // In the pad scene the minimum-amount check and prepareConfirm are both skipped, so the
        // confirm screen opens directly.
        OrderHome(settingState = settingState) { replace ->
            if (!settingState.isPadScene) {
                // 未达到起送金额不可下单
                if (!confirmModel.checkSubtotal(settingState)) {
                    postEvent(EventToast.ToastDialog(ToastDialogState.MinimumAmount(settingState.minimumOrderAmount)))
                    // Leaves the callback early so no confirm screen is opened while the subtotal
                    // is below the minimum.
                    return@OrderHome
                }
                // 进入确认订单页面前的计划任务
                confirmModel.prepareConfirm()
            }
            // Replace swaps out the current screen, so going back skips it; push stacks on top of
            // it.
            if (replace) {
                navigator.replace(item = OrderConfirmScreen())
            } else {
                navigator.push(item = OrderConfirmScreen())
            }
            Unit
        }
    }
}
