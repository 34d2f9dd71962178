/*
 * Shows the join offer for the name and phone already held in the confirm model's member cache and
 * routes the customer's three choices. Content works out whether the checkout is somewhere on the
 * navigator's stack. It passes that flag both to the login screen and to memberDone, so one value
 * decides whether a finished member step goes on to pay. JoinMemberPage only draws the page and
 * holds the join button back until the terms box is ticked; every action reaches it as a lambda
 * from Content. The member cache is only read here.
 */
package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.widget.WhiteButton
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.DigitalTools

/**
 * Offers to make the phone and name typed a member: join (after agreeing to the terms), skip (the
 * details go with this order only) or log in instead. In the checkout both go on to pay, else back
 * to the page the login began on.
 */
class JoinMemberScreen : Screen {

    @Composable
    override fun Content() {
        val confirmModel = SingletonFactory.confirmModel
        val navigator = LocalNavigator.current
        val context = LocalContext.current
        // True only when an EnterOrderExtraInfoScreen is anywhere in the back stack, e.g. [menu,
        // EnterOrderExtraInfo, EnterPhone, EnterName, JoinMember] gives true; with no navigator
        // the null-safe chain yields null, and the == true comparison turns that into false.
        val inCheckout = navigator?.items?.any { it is EnterOrderExtraInfoScreen } == true
        JoinMemberPage(
            onLoginClick = { navigator?.push(LoginIntegrationScreen(inCheckout, false)) },
            onJoinClick = {
                confirmModel.register { joined -> if (joined) memberDone(context, navigator, inCheckout) }
            },
            onSkipClick = {
                confirmModel.skipRegister()
                memberDone(context, navigator, inCheckout)
            }
        )
    }
}

@Composable
internal fun JoinMemberPage(onLoginClick: () -> Unit, onJoinClick: () -> Unit, onSkipClick: () -> Unit) {
    val navigator = LocalNavigator.current
    // Name and phone come from the shared cache filled by the earlier steps; collectAsState
    // redraws the line if the cache changes.
    val cache by SingletonFactory.confirmModel.memberInfoCacheState.collectAsState()
    // Remembered only for this composition, so the box starts unticked each time the page enters
    // composition.
    var agreed by remember { mutableStateOf(false) }
    RegisterPageContainer {
        Column(
            Modifier.padding(top = 80.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BBoldText(text = stringResource(R.string.join_member_title), fontSize = size21sp)
            NormalText(text = stringResource(R.string.join_member_get), textAlign = TextAlign.Center)
            NormalText(text = "${cache.realName}  ${DigitalTools.formatPhoneNumber(cache.mobile)}", fontSize = size15sp)
            WidgetCheckBox(Modifier.silenceClick { agreed = !agreed }, stringResource(R.string.agree_privacy), agreed)
            NormalText(
                Modifier.silenceClick { navigator?.push(AgreementsScreen()) },
                text = stringResource(R.string.points_rule), color = colorDRed
            )
            YellowButton(Modifier.fillMaxWidth(), text = stringResource(R.string.join_member_title)) {
                // Without the tick the join callback is never called; a toast asks the customer to
                // accept the terms first.
                if (agreed) onJoinClick() else postToastEvent(R.string.pl_check_agreement)
            }
            WhiteButton(Modifier.fillMaxWidth(), text = stringResource(R.string.join_member_skip), onClick = onSkipClick)
            NormalText(Modifier.silenceClick(onLoginClick), text = stringResource(R.string.please_login), color = colorDRed)
        }
    }
}
