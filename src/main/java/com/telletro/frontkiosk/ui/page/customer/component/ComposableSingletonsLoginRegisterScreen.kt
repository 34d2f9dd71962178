package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.runtime.Composable

/**
 * Top-level val, so every caller shares one lambda rendering LoginRegisterPage.
 */
internal val loginRegisterLambda1: @Composable () -> Unit = {
    LoginRegisterPage()
}
