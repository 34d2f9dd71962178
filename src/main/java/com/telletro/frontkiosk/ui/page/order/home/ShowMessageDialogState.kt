package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Each call makes a new state set to false, so instances are not shared.
 */
internal object ShowMessageDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
