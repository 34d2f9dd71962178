package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

/**
 * Sets the tab index as given; spend-free tabs are offset elsewhere.
 */
internal class MarketingActivitySelectAction(
    private val selectedIndex: MutableState<Int>,
    private val index: Int
) : () -> Unit {

    override fun invoke() {
        selectedIndex.value = index
    }
}
