/*
 * Drives the kiosk's payment screen: OrderPayScreen watches the confirm model's payState and picks
 * one page for each state, and every page is drawn through the shared PayStatusPage layout. Some
 * states advance on their own with keyed timers. For non-IDTech devices, PAY_START sets the swipe
 * state to Processing after 2 s. PAY_FAILED resets the swipe state and pops after 2 s, and
 * PAY_SUCCESS moves to PAY_SUCCESS_GET_RECEIPT after 500 ms. No-operation detection is paused
 * while payment or resubmission is under way, and it is unpaused when the screen leaves. The
 * receipt states hand sending or printing back to the confirm model.
 */
package com.telletro.frontkiosk.ui.page.order.home

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.EventNoOperationDetectionPause
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.viewmodel.OrderConfirmModel
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.entity.PaymentDeviceEnum
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.state.CardSwipeState
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.PayState
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.WhiteButton
import com.telletro.frontkiosk.ui.widget.WidgetLoading
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.payment1.PayCardCommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrderPayScreen : Screen {
    @Composable
    override fun Content() {

        val context = LocalContext.current
        val navigator = LocalNavigator.current
        // The model comes from SingletonFactory rather than a composition local, and it is passed
        // down so PayingPage reads the same swipe and pay state.
        val confirmModel = SingletonFactory.confirmModel
        val model = LocalOrderModel.current


        val payState by confirmModel.payState.collectAsState()

        // Pause is true only in PAY_START and PAY_SUBMIT_RETRY. The effect is keyed on the
        // boolean, so it posts only when pausing flips: going from PAY_START to PAY_SUBMIT_RETRY
        // posts nothing.
        val pause = payState == PayState.PAY_START ||
                payState == PayState.PAY_SUBMIT_RETRY
        LaunchedEffect(pause) {
            postEvent(EventNoOperationDetectionPause(pause))
        }
        // Posts false when the screen leaves composition, so detection is not left paused if the
        // screen is popped mid-payment.
        DisposableEffect(Unit) {
            onDispose { postEvent(EventNoOperationDetectionPause(false)) }
        }

        val settingState by SingletonFactory.settingModel.settingState.collectAsState()

        val settingModel = LocalSettingModel.current
        val payDeviceSetting by settingModel.payDevices.collectAsState()
        // This is null when no device setting exists. The IDTech check below then fails, so the
        // timed Processing switch still runs.
        val payDeviceType = payDeviceSetting?.paymentType

        Log.i("OrderPayScreen", "payState=$payState payDeviceType=$payDeviceType")
        when (payState) {
            PayState.PAY_START -> {
                // Enum constants are single instances, so the identity check !== acts the same as
                // !=.
                if (payDeviceType !== PaymentDeviceEnum.IDTech) {
                    // Keyed on payState, so leaving PAY_START within 2 s cancels the switch. When
                    // the switch runs, the Processing swipe state makes PayingPage show its
                    // Processing stage.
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
                // Paying the remainder reruns the whole startPay flow on the confirm model.
                PayPartialPage {
                    confirmModel.startPay(context)
                }
            }

            PayState.PAY_FAILED -> {
                // The Failed page shows for 2 s, then the swipe state returns to Init and the
                // screen pops. If payState changes sooner, the effect is cancelled and neither
                // happens.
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
                // Reconnecting is left to RouteModel; this screen does not change payState here.
                SubmitOrderFailed {
                    RouteModel.disConnect()
                }
            }

            PayState.PAY_MEAL_CHANGE -> {
                // Pops every screen above the root, dropping the whole order flow.
                OrderedFailedMealNotFound {
                    navigator?.popUntilRoot()
                }
            }

            PayState.PAY_SUCCESS -> {
                // Shows Success for 500 ms. The new state falls into the receipt branch below, so
                // the same screen swaps to GetReceiptPage.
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
                // This may be null; GetReceiptPage gets it unchanged, while the send callback
                // checks it again.
                val order = confirmModel.orderBean
                val printFailed = payState == PayState.PAY_PRINT_ERROR
                // With auto-send on, no methods are offered. Otherwise the configured methods are
                // ordered SMS, EMAIL, PaperReceipt. Unknown methods map their -1 index to
                // Int.MAX_VALUE and stable sorting keeps them last in their given order:
                // [PaperReceipt, X, SMS] becomes [SMS, PaperReceipt, X].
                val receipts =
                    if (confirmModel.checkAutoSendReceipt()) emptyList() else {
                        val receiptOrder = listOf(ReceiptsMethod.SMS, ReceiptsMethod.EMAIL, ReceiptsMethod.PaperReceipt)
                        settingState.receiptsMethods.sortedBy { receiptOrder.indexOf(it).let { i -> if (i < 0) Int.MAX_VALUE else i } }
                    }
                GetReceiptPage(
                    order = order,
                    printFailed = printFailed,
                    receiptsMethods = receipts,
                    phone = confirmModel.orderMobile,
                    email = confirmModel.orderEmail,
                    onCreateOrder = { model.completeOrder() },
                    onSendReceipt = { method, value, finish ->
                        confirmModel.orderBean ?: return@GetReceiptPage
                        confirmModel.payState.value = PayState.PAY_SUCCESS_GET_RECEIPT

                        when (method) {
                            // Before this dispatch the callback returns when orderBean is null and
                            // resets payState to PAY_SUCCESS_GET_RECEIPT, which clears printFailed
                            // after a print error. SMS passes true and EMAIL passes false as the
                            // second argument, and both hand finish on to the model.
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

                            // Printing gets only the context; finish is not passed, and progress
                            // comes back through payState (PAY_PRINT_START, PAY_PRINT_ERROR).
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
        // Back presses are swallowed in every pay state, so leaving happens only through the
        // pages' own buttons or timers.
        BackHandler {  /* back presses are consumed and ignored */
        }
    }
}

/** A step of the paying page: waiting for the card (None), reading it, paid, declined. */
enum class PayStage {
   None, Processing, Success, Failed
}

/**
 * The paying page: the amount due and what the pay device wants ([isIDTech]: insert, swipe or tap
 * the card on the reader; another device: follow the terminal), the card being read (the swipe
 * state), or [stage] Success / Failed. Until it is paid the payment can be cancelled: the device
 * stops and the confirm page comes back.
 */
@Composable
fun PayingPage(confirmModel: OrderConfirmModel, stage: PayStage = PayStage.None, isIDTech: Boolean = false) {
    val context = LocalContext.current
    val navigator = LocalNavigator.current
    val swipeState by confirmModel.swipeState.collectAsState()
    // An explicit stage always wins. The swipe state matters only when stage is None, so a Failed
    // page stays Failed even if the swipe state is still Processing.
    val shown = if (stage == PayStage.None && swipeState is CardSwipeState.Processing) PayStage.Processing else stage
    // The amount text is built on every pass, though only the None stage shows it.
    val amount = stringResource(R.string.pay_amount, confirmModel.amountDue.toPlainString())
    when (shown) {
        PayStage.Success -> PayStatusPage(R.drawable.ic_pay_success, stringResource(R.string.payment_success))
        PayStage.Failed -> PayStatusPage(R.drawable.ic_pay_failed, stringResource(R.string.payment_failed),
            stringResource(R.string.pay_status_payment_failed_hint))
        else -> PayStatusPage(
            R.drawable.ic_swipe_card.takeIf { shown == PayStage.None },
            if (shown == PayStage.Processing) stringResource(R.string.payment_processing) else amount,
            stringResource(if (isIDTech && shown == PayStage.None) R.string.pay_reader_swipe_insert_tap else R.string.payment_process_prompt),
        ) {
            WhiteButton(text = stringResource(R.string.cancel_pay)) {
                // the model's scope: the page's own is gone with the page before a busy pool may start the stop
                confirmModel.viewModelScope.launch(Dispatchers.IO) { PayCardCommonUtils.cancelPay(context) }
                // Swipe and pay state are reset before popping, so the confirm page sees PAY_INIT
                // and the next PayingPage starts at the card prompt, not at Processing.
                confirmModel.updateSwipeState(CardSwipeState.Init)
                confirmModel.payState.value = PayState.PAY_INIT
                navigator?.pop()
            }
        }
    }
}

/** Part of the total is paid: [onPay] pays the rest with another card. */
@Composable
fun PayPartialPage(onPay: () -> Unit) {
    // The page shows the swipe icon and a low-balance title, and its only action starts another
    // payment.
    PayStatusPage(R.drawable.ic_swipe_card, stringResource(R.string.prompt_not_enough_balance)) {
        YellowButton(text = stringResource(R.string.go_pay), onClick = onPay)
    }
}

/** The store host did not answer the paid order; it is being sent again. */
@Composable
fun SubmitOrderRetry() = PayStatusPage(null, stringResource(R.string.submit_order_failed))

/** The store host is lost after paying; [onReconnect] goes to the connect page. */
@Composable
fun SubmitOrderFailed(onReconnect: () -> Unit) {
    // This page has no timer: it stays until the reconnect button is pressed.
    PayStatusPage(R.drawable.v_ic_reconnect_failed, stringResource(R.string.prompt_disconnect_host)) {
        YellowButton(text = stringResource(R.string.reconnect), onClick = onReconnect)
    }
}

/** The store host refused the order, a dish being gone (the payment is refunded); [onBack] to the menu. */
@Composable
fun OrderedFailedMealNotFound(onBack: () -> Unit) {
    // The back button leaves the choice of destination to the caller; the screen passes
    // popUntilRoot.
    PayStatusPage(R.drawable.v_ic_order_meal_not_found, stringResource(R.string.prompt_meal_change)) {
        YellowButton(text = stringResource(R.string.back_order), onClick = onBack)
    }
}

/** The pay and submit pages' layout: an icon (null: a spinner), a title, a hint and buttons, centred. */
@Composable
internal fun PayStatusPage(@DrawableRes icon: Int?, title: String, hint: String? = null, buttons: @Composable ColumnScope.() -> Unit = {}) {
    // The page fills the screen with white and 48 dp of padding. Children are spaced 24 dp apart
    // and grouped at the vertical centre.
    Column(
        Modifier.fillMaxSize().background(Color.White).padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null icon draws the loading widget; otherwise the drawable is shown at 120 dp.
        if (icon == null) WidgetLoading() else SimpleImage(120.dp, icon)
        TitleText(title)
        // The hint is left out when null. When present it is capped at 480 dp wide, centred and
        // grey, so long text wraps instead of spanning the page.
        hint?.let { NormalText(modifier = Modifier.width(480.dp), text = it, color = colorLGray, fontSize = size17sp, textAlign = TextAlign.Center) }
        buttons()
    }
}
