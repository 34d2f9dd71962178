package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

/**
 * Voyager screen with no fields; all of its UI comes from AgreementsPage.
 */
class AgreementsScreen : Screen {

    @Composable
    override fun Content() {
        AgreementsPage()
    }

}
