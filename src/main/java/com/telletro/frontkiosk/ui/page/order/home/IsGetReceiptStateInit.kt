package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class IsGetReceiptStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        // Starts false, so the first receipt tap is not rejected as in progress.
        return mutableStateOf(false)
    }
}
