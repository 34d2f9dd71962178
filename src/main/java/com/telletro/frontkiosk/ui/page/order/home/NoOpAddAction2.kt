package com.telletro.frontkiosk.ui.page.order.home

/**
 * Empty callback passed to addToShoppingCart by AddToCartHandler2.
 */
object NoOpAddAction2 : () -> Unit {
    override fun invoke() {}
}
