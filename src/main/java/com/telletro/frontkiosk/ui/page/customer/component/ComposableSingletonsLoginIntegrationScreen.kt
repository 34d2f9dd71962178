package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.runtime.Composable

/**
 * Top-level val, so every caller shares one lambda rendering LoginIntegrationPage.
 */
internal val loginIntegrationLambda1: @Composable () -> Unit = {
    LoginIntegrationPage()
}
