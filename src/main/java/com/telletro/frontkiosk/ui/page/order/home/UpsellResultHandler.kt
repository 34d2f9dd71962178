package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator

import com.telletro.frontkiosk.ui.page.order.goods.UpsellScreen

class UpsellResultHandler(
    private val toPay: (Boolean) -> Unit,
    private val navigator: Navigator
) : (Int) -> Unit {
    override fun invoke(menuId: Int) {
        // Menu id 0 goes straight to toPay(false); any other id opens UpsellScreen.
        if (menuId == 0) {
            toPay(false)
        } else {
            navigator.push(UpsellScreen(toPay))
        }
    }
}
