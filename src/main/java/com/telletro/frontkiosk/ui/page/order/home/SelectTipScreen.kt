package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.TipType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelectTipScreen : Screen {
    @Composable
    override fun Content() {
        val singleGraph = SingletonFactory.confirmModel
        val state = singleGraph.orderConfirmInfo.collectAsState()
        val navigator = LocalNavigator.current

        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        SelectTipPage(state = state.value) { selectIndex, tipInfo ->
            if (tipInfo.type == TipType.Custom) {
                singleGraph.updateTips(state.value.updateTipSelect(selectIndex))
                navigator?.push(InputTipScreen())
            } else {
                singleGraph.updateTips(state.value.updateTipSelect(selectIndex))
                // Preset tips wait 1000 ms off the main thread before checkToPay. OrderPayScreen
                // is pushed only if checkToPay calls back.
                scope.launch(Dispatchers.Default) {
                    delay(1000L)

                    singleGraph.checkToPay(context){
                        navigator?.push(OrderPayScreen())
                    }
                }
            }
        }
    }
}
