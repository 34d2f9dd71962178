package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.runtime.Composable

/**
 * Both callbacks are empty lambdas, so neither click does anything from here.
 */
internal val joinMemberLambda1: @Composable () -> Unit = {
    JoinMemberPage(
        onLoginClick = {}, onJoinClick = {}
    )
}
