package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

/**
 * With 3 happy-hour tabs, spend-free index 0 selects overall tab 3.
 */
internal class MarketingGifiSelectAction(
    private val selectedIndex: MutableState<Int>,
    private val index: Int,
    private val happyHourCount: Int
) : () -> Unit {

    override fun invoke() {
        // Spend-free tabs follow the happy-hour tabs
        selectedIndex.value = index + happyHourCount
    }
}
