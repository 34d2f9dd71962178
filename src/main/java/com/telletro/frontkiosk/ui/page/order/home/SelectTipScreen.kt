/*
 * Lets the customer pick a tip for the order held in the confirm model's orderConfirmInfo. The
 * collected state drives SelectTipPage, which reports each choice back through onSelect as an
 * (index, TipInfo) pair. On each choice the screen stores the new selection with
 * updateTips(updateTipSelect(index)). A custom tip then opens InputTipScreen to type an amount.
 * Any other choice, including no tip, goes on toward payment. TipButton gives every option the
 * same full-width button, yellow when selected.
 */
package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import com.telletro.frontkiosk.data.entity.TipInfo
import com.telletro.frontkiosk.data.entity.TipType
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.widget.BackButton
import com.telletro.frontkiosk.ui.widget.GridLayout
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.WidgetLabelAndInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectTipScreen : Screen {
    @Composable
    override fun Content() {
        val orderConfirmModel = SingletonFactory.confirmModel
        // collectAsState makes the page recompose whenever updateTips leads to a new
        // orderConfirmInfo value, so the highlighted row and the totals follow each pick.
        val state = orderConfirmModel.orderConfirmInfo.collectAsState()
        val navigator = LocalNavigator.current

        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        SelectTipPage(state = state.value) { selectIndex, tipInfo ->
            if (tipInfo.type == TipType.Custom) {
                // The custom row is marked selected in the model before InputTipScreen is pushed,
                // so returning shows it highlighted.
                orderConfirmModel.updateTips(state.value.updateTipSelect(selectIndex))
                navigator?.push(InputTipScreen())
            } else {
                // The no-tip button also reaches this branch, because it sends a Percent-typed
                // TipInfo with index -1; the stored selection is then updateTipSelect(-1).
                orderConfirmModel.updateTips(state.value.updateTipSelect(selectIndex))
                // Preset tips wait 1000 ms off the main thread before checkToPay. The pay page
                // is pushed only if checkToPay calls back.
                scope.launch(Dispatchers.Default) {
                    delay(1000L)

                    orderConfirmModel.checkToPay(context){
                        navigator?.push(OrderPayScreen())
                    }
                }
            }
        }
    }
}

/**
 * The shop's tip rates (each with its amount), an amount to type, and no tip (index -1); below, the
 * order's amount, the tip chosen and the total.
 */
@Composable
private fun SelectTipPage(state: OrderConfirmInfo, onSelect: (Int, TipInfo) -> Unit) {
    Column(
        Modifier.fillMaxSize().background(colorLLGray).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        BackButton(Modifier.align(Alignment.Start))
        BBoldText(text = stringResource(R.string.please_select_tip), fontSize = size21sp)
        // Each grid row is selected only when its index equals tipSelectIndex, so a negative index
        // leaves every row unhighlighted and lights only the no-tip button below.
        GridLayout(Modifier.padding(horizontal = 60.dp), state.tipList, 2, 16.dp) { index, tip ->
            TipButton(index == state.tipSelectIndex, { onSelect(index, tip) }) {
                if (tip.type == TipType.Custom) BoldText(text = stringResource(R.string.custom_tip))
                else Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    BoldText(text = "${tip.percent}%")
                    // The amount shown for a rate is the tips of updateTipSelect(index) applied to
                    // the current state, the same call the click handler later passes to
                    // updateTips.
                    NormalText(text = "$" + state.updateTipSelect(index).tips)
                }
            }
        }
        // Selected when tipSelectIndex is below zero, matching the -1 this button sends.
        TipButton(state.tipSelectIndex < 0, { onSelect(-1, TipInfo(TipType.Percent)) }, Modifier.padding(horizontal = 60.dp)) {
            BoldText(text = stringResource(R.string.no_tips))
        }
        Column(Modifier.padding(horizontal = 60.dp)) {
            // These three rows read the collected state, so they change after every selection
            // without further wiring.
            WidgetLabelAndInfo(label = stringResource(R.string.payable_amount), info = "$${state.totalAmountNoTips}")
            WidgetLabelAndInfo(label = stringResource(R.string.tip), info = "$${state.tips}")
            WidgetLabelAndInfo(label = stringResource(R.string.total), info = "$${state.total}")
        }
    }
}

/**
 * The caller's modifier comes first and fillMaxWidth and the 72 dp height are chained after it, so
 * callers can add padding but not change the size.
 */
@Composable
internal fun TipButton(selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    NormalButton(
        modifier.fillMaxWidth().height(72.dp),
        if (selected) colorYellow else Color.White,
        RoundedCornerShape(12.dp),
        onClick = onClick
    ) { content() }
}
