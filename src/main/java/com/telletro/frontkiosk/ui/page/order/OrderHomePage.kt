package com.telletro.frontkiosk.ui.page.order

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.ui.page.order.home.OrderHomeScreen
import com.telletro.frontkiosk.ui.state.localOrderModel

@Composable
fun OrderHomePage() {
    // Runs on every recomposition, resetting the upsell count to zero.
    localOrderModel.current.enterUpsellCount = 0
    Navigator(OrderHomeScreen())
}
