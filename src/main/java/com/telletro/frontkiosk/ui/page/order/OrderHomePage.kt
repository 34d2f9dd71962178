package com.telletro.frontkiosk.ui.page.order

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.ui.page.order.home.OrderHomeScreen
import com.telletro.frontkiosk.ui.state.localOrderModel

@Composable
fun OrderHomePage() {
    val orderModel = localOrderModel.current
    // Once each time the menu opens (a new order), not on a recomposition such as a language switch.
    LaunchedEffect(Unit) { orderModel.enterUpsellCount = 0 }
    Navigator(OrderHomeScreen())
}
