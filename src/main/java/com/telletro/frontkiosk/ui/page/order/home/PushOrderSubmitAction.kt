/*
 * Callable that pushes `OrderSubmitScreen` when a navigator is present and does nothing otherwise.
 */
package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator

internal class PushOrderSubmitAction(private val navigator: Navigator?) : () -> Unit {
    override fun invoke() {
        navigator?.push(OrderSubmitScreen())
    }
}
