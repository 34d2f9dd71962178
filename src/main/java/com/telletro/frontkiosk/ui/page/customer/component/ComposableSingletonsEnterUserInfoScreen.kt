package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.runtime.Composable

/**
 * Top-level val, so every caller shares one lambda rendering EnterUserInfoPage.
 */
internal val enterUserInfoLambda1: @Composable () -> Unit = {
    EnterUserInfoPage()
}
