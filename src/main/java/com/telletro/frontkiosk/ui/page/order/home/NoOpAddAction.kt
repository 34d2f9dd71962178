package com.telletro.frontkiosk.ui.page.order.home

/**
 * Empty callback passed to addToShoppingCart by AddToCartHandler.
 */
object NoOpAddAction : () -> Unit {
    override fun invoke() {}
}
