package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState

// Small helpers that read and write the boolean state flags used by the order home header.

/** 作用：读取HeadFlag22 */
private fun readHeadFlag22(state: MutableState<Boolean>): Boolean = state.value

/** 作用：写入HeadFlag23 */
private fun writeHeadFlag23(state: MutableState<Boolean>, value: Boolean) {
    // Writing value goes through the Compose snapshot system, so composables that read this state
    // recompose.
    state.value = value
}

/** 作用：读取HeadFlag28 */
private fun readHeadFlag28(state: MutableState<Boolean>): Boolean = state.value

/** 作用：写入HeadFlag29 */
private fun writeHeadFlag29(state: MutableState<Boolean>, value: Boolean) {
    // As above, the write schedules recomposition for readers of this state.
    state.value = value
}
