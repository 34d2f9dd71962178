package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.control.viewmodel.OrderModel

/**
 * Refreshes the upsell items, passed as the cart change callback.
 */
internal class UpdateUpsellAction(private val model: OrderModel) : () -> Unit {
    override fun invoke() {
        model.updateUpsell()
    }
}
