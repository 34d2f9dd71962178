/*
 * Drives the order-submission screen from the confirm model's shared submit state: a waiting page
 * while submitting, a success page whose button completes the order, and one-time side effects
 * that pop back on failure or cancel the order on SUBMIT_CHANGE. Other states render nothing.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.SubmitState
import com.telletro.frontkiosk.ui.widget.YellowButton

class OrderSubmitScreen : Screen {
    @Composable
    override fun Content() {
        val model = LocalOrderModel.current
        val state by SingletonFactory.confirmModel.submitState.collectAsState()
        val navigator = LocalNavigator.current

        // With enabled set to false, this handler consumes no back presses.
        BackHandler(false) {}

        when (state) {
            SubmitState.SUBMIT_START -> {
                SubmitPage()

            }
            SubmitState.SUBMIT_SUCCESS -> {
                SubmitSuccessPage{
                    model.completeOrder()
                }
            }
            // LaunchedEffect keyed on state fires once on entering this state rather than on every
            // recomposition; a null navigator makes the pop a no-op.
            SubmitState.SUBMIT_FAILED -> {
                // 订单提交失败，返回上一页
                LaunchedEffect(state) { navigator?.pop() }
            }
            SubmitState.SUBMIT_CHANGE -> {
                // 点餐换货，直接取消订单
                LaunchedEffect(state) { model.cancelOrder() }
            }
            else -> {}
        }
    }
}

/** The unpaid order is being sent to the store host. */
@Composable
fun SubmitPage() = PayStatusPage(null, stringResource(R.string.request_process_prompt))

/** The store host took the unpaid order; [onDone] ends it. */
@Composable
fun SubmitSuccessPage(onDone: () -> Unit) {
    // The button is passed as trailing content, so onDone runs only when the user taps it.
    PayStatusPage(R.drawable.ic_pay_success, stringResource(R.string.submit_order_success)) {
        YellowButton(text = stringResource(R.string.btn_back_home), onClick = onDone)
    }
}
