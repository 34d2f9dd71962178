package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * Voyager screen that only renders OrderConfirmPage and holds no state.
 */
class OrderConfirmScreen: Screen {

    @Composable
    override fun Content() {
        OrderConfirmPage()
    }
}
