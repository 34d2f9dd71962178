package com.telletro.frontkiosk.ui.page.order.home

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.SubmitState

class OrderSubmitScreen : Screen {
    @Composable
    override fun Content() {
        val model = LocalOrderModel.current
        // Submit progress is read from the shared confirmModel, while order actions below go to
        // the local order model.
        val state by SingletonFactory.confirmModel.submitState.collectAsState()
        val navigator = LocalNavigator.current

        BackHandler(false) {}

        // Any other state renders nothing.
        when (state) {
            SubmitState.SUBMIT_START -> {
                SubmitPage()

            }
            SubmitState.SUBMIT_SUCCESS -> {
                // The order completes only when the success page invokes this callback, not on
                // entering this state.
                SubmitSuccessPage{
                    model.completeOrder()
                }
            }
            SubmitState.SUBMIT_FAILED -> {
                // 订单提交失败，返回上一页
                navigator?.pop()
            }
            SubmitState.SUBMIT_CHANGE -> {
                // 点餐换货，直接取消订单
                model.cancelOrder()
            }
            else -> {}
        }
    }
}
