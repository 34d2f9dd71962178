package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.online.OnlineMealVO

import kotlinx.coroutines.flow.update

internal class UpsellMenuResultHandlerAlt(
    private val model: OrderModel,
    private val callback: ((size: Int) -> Unit)?
) : (List<OnlineMealVO>) -> Unit {
    override fun invoke(result: List<OnlineMealVO>) {
        // The old state is ignored. The new value is the cart-filtered result, and its size goes
        // to the callback.
        model._upsellMenuState.update {
            model.filterUpsellInShoppingCart(result)
        }
        callback?.invoke(model._upsellMenuState.value.size)
    }
}
