package com.telletro.frontkiosk.ui.page.order.home

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.control.event.EventNoOperationDetectionPause
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.entity.PaymentDeviceEnum
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.state.CardSwipeState
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.PayState
import kotlinx.coroutines.delay

class OrderPayScreen : Screen {
    @Composable
    override fun Content() {

        val context = LocalContext.current
        val navigator = LocalNavigator.current
        val confirmModel = SingletonFactory.confirmModel
        val model = LocalOrderModel.current


        val payState by confirmModel.payState.collectAsState()

        val pause = payState == PayState.PAY_START ||
                payState == PayState.PAY_SUBMIT_RETRY
        // Re-runs only when the pause flag flips, so idle detection is paused during PAY_START and
        // PAY_SUBMIT_RETRY and resumed in every other state.
        LaunchedEffect(pause) {
            postEvent(EventNoOperationDetectionPause(pause))
        }
        // Resumes idle detection when this screen leaves composition, so it cannot stay paused if
        // the screen is left mid-payment.
        DisposableEffect(Unit) {
            onDispose { postEvent(EventNoOperationDetectionPause(false)) }
        }

        val settingState by SingletonFactory.settingModel.settingState.collectAsState()

        val settingModel = LocalSettingModel.current
        val payDeviceSetting by settingModel.payDevices.collectAsState()
        val payDeviceType = payDeviceSetting?.paymentType

        Log.i("OrderPayScreen", "payState=$payState payDeviceType=$payDeviceType")
        when (payState) {
            PayState.PAY_START -> {
                // IDTech readers skip this step. Other devices switch the swipe state to
                // Processing after 2 seconds.
                if (payDeviceType !== PaymentDeviceEnum.IDTech) {
                    LaunchedEffect(
                        payState
                    ) {
                        delay(2000)
                        confirmModel.updateSwipeState(CardSwipeState.Processing(""))
                    }
                }
                PayingPage(confirmModel, isIDTech = payDeviceType == PaymentDeviceEnum.IDTech)
            }

            PayState.PAY_PARTIAL -> {
                PayPartialPage {
                    confirmModel.startPay(context)
                }
            }

            PayState.PAY_FAILED -> {
                // The failure page stays up for 2 seconds, then the swipe state is reset to Init
                // before popping back, so the next attempt starts clean.
                LaunchedEffect(payState) {
                    delay(2000)
                    confirmModel.updateSwipeState(CardSwipeState.Init)
                    navigator?.pop()
                }
                PayingPage(confirmModel, PayStage.Failed)
            }

            PayState.PAY_SUBMIT_RETRY -> {
                SubmitOrderRetry()
            }

            PayState.PAY_HOST_DISCONNECT -> {
                SubmitOrderFailed {
                    RouteModel.disConnect()
                }
            }

            PayState.PAY_MEAL_CHANGE -> {
                OrderedFailedMealNotFound {
                    navigator?.popUntilRoot()
                }
            }

            PayState.PAY_SUCCESS -> {
                // The success page shows for 500 ms, then the state moves to
                // PAY_SUCCESS_GET_RECEIPT, which recomposes into the receipt branch below.
                LaunchedEffect(payState) {
                    delay(500)
                    confirmModel.payState.value = PayState.PAY_SUCCESS_GET_RECEIPT
                }
                PayingPage(confirmModel, PayStage.Success)
            }

            PayState.PAY_PRINT_START,
            PayState.PAY_SUCCESS_GET_RECEIPT,
            PayState.PAY_PRINT_ERROR -> {
                Log.i("OrderPayScreen", "payState=$payState")
                val order = confirmModel.orderBean
                val printing = payState == PayState.PAY_PRINT_ERROR
                // When receipts are sent automatically, no receipt choices are offered.
                val receipts =
                    if (confirmModel.checkAutoSendReceipt()) emptyList() else {
                        val receiptOrder = listOf(ReceiptsMethod.SMS, ReceiptsMethod.EMAIL, ReceiptsMethod.PaperReceipt)
                        // Orders SMS, then EMAIL, then paper. Methods not in receiptOrder rank as
                        // Int.MAX_VALUE and go last in their original order, because sortedBy is
                        // stable. For example, [PaperReceipt, X, SMS] becomes [SMS, PaperReceipt,
                        // X].
                        settingState.receiptsMethods.sortedBy { receiptOrder.indexOf(it).let { i -> if (i < 0) Int.MAX_VALUE else i } }
                    }
                // onSendReceipt does nothing without an orderBean. Otherwise it first sets the
                // state back to PAY_SUCCESS_GET_RECEIPT, then sends by SMS or email, or starts
                // printing.
                GetReceiptPage(
                    order = order,
                    printing = printing,
                    receiptsMethods = receipts,
                    phone = confirmModel.orderMobile,
                    email = confirmModel.orderEmail,
                    onCreateOrder = { model.completeOrder() },
                    onSendReceipt = { method, value, finish ->
                        confirmModel.orderBean ?: return@GetReceiptPage
                        confirmModel.payState.value = PayState.PAY_SUCCESS_GET_RECEIPT

                        when (method) {
                            ReceiptsMethod.SMS -> {
                                confirmModel.sendSmsOrEmail(
                                    value,
                                    true,
                                    confirmModel.orderBean!!,
                                    finish
                                )
                            }

                            ReceiptsMethod.EMAIL -> {
                                confirmModel.sendSmsOrEmail(
                                    value,
                                    false,
                                    confirmModel.orderBean!!,
                                    finish
                                )
                            }

                            ReceiptsMethod.PaperReceipt -> {
                                confirmModel.startPrint(context)
                            }

                            else -> {}
                        }

                    }
                )
            }

            else -> {}
        }
        BackHandler {  /* back presses are consumed and ignored */
        }
    }
}
