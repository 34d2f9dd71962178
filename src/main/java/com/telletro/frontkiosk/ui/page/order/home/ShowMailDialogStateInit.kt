package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class ShowMailDialogStateInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        // Starts hidden; ReceiptMethodHandler opens it when no email is stored.
        return mutableStateOf(false)
    }
}
