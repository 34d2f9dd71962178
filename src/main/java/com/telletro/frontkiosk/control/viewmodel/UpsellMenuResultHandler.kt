package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.online.OnlineMealVO

import kotlinx.coroutines.flow.update

internal class UpsellMenuResultHandler(
    private val model: OrderModel,
    private val callback: ((size: Int) -> Unit)?
) : (List<OnlineMealVO>) -> Unit {
    override fun invoke(result: List<OnlineMealVO>) {
        // Replaces the previous list outright, and the callback receives the size after cart
        // filtering.
        model._upsellMenuState.update {
            model.filterUpsellInShoppingCart(result)
        }
        callback?.invoke(model._upsellMenuState.value.size)
    }
}
