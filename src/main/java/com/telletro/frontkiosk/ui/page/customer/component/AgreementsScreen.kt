/*
 * Shows a Voyager screen whose content is a fixed page of two string resources, a bold heading
 * over a body text, inside RegisterPageContainer.
 */
package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.style.size21sp

/**
 * Holds no state, so every instance renders the same page whenever Voyager calls Content.
 */
class AgreementsScreen : Screen {

    @Composable
    override fun Content() {
        AgreementsPage()
    }

}

/** The membership's terms: what a member gets. */
@Composable
private fun AgreementsPage() {
    RegisterPageContainer(false) {
        // The heading is bold text at size21sp with 24dp padding above and below.
        BBoldText(Modifier.padding(vertical = 24.dp), text = stringResource(R.string.agree_privacy), fontSize = size21sp)
        // Only the body text carries enableVerticalScroll; the heading above it does not.
        NormalText(Modifier.enableVerticalScroll(), text = stringResource(R.string.join_member_get))
    }
}
