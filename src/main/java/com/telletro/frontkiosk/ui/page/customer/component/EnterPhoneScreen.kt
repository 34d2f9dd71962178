package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * Voyager screen that renders LoginRegisterPage as its only content.
 */
class EnterPhoneScreen : Screen {

    @Composable
    override fun Content() {
        LoginRegisterPage()
    }
}
