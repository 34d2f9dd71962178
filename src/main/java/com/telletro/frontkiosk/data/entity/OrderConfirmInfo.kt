package com.telletro.frontkiosk.data.entity

import java.math.BigDecimal

/**
 * The order being confirmed: the cart and the order's own choices, with its amounts in dollars.
 */
data class OrderConfirmInfo(
    val shoppingCartInfo: ShoppingCartInfo = ShoppingCartInfo(),
    val notes: String = "",
) {
    /** The dishes at their full prices. */
    val subtotal: BigDecimal
        get() = shoppingCartInfo.totalPrice

    /** What the happy hours take off the dishes. */
    val foodDiscount: BigDecimal
        get() = subtotal - shoppingCartInfo.totalPriceAfterDiscount

    val subtotalAfterDiscount: BigDecimal
        get() = subtotal - foodDiscount

    val isUseHappyHour: Boolean
        get() = shoppingCartInfo.goodsInfoList.any { it.isDiscount }

    /** Removing a unit now would empty the cart. */
    val isLastOne: Boolean
        get() = shoppingCartInfo.count == 1
}
