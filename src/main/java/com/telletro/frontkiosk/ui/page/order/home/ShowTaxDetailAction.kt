package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

/**
 * Only sets the flag to true; nothing here resets it.
 */
internal class ShowTaxDetailAction(private val showTaxDetail: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        showTaxDetail.value = true
    }
}
