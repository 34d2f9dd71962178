package com.telletro.frontkiosk.ui.page.customer.component

import android.text.TextUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.page.order.home.OrderPayScreen
import com.telletro.frontkiosk.ui.page.order.home.SelectTipScreen

/**
 * Screen for entering the customer's name.
 */
class EnterNameScreen : Screen {

    @Composable
    override fun Content() {
        val confirmModel = SingletonFactory.getConfirmModel()
        val memberInfo by confirmModel.memberInfoCacheState.collectAsState()
        // memberRegister picks the route: registration when on; otherwise registration is skipped
        // and the flow goes to tips or payment.
        val settingState by SingletonFactory.getSettingModel().settingState.collectAsState()

        // The navigator may be null; every push is then skipped without error.
        val navigator = LocalNavigator.current
        val context = LocalContext.current

        // The name is trimmed first, so whitespace-only input counts as empty and is rejected
        // before member info is changed.
        EnterNamePage(memberInfo, submitClick = {
            val name = it.trim().toString()
            if (TextUtils.isEmpty(name)) {
                postToastEvent(R.string.pi_your_name)
                return@EnterNamePage
            }
            confirmModel.updateMemberInfo { old ->
                old.copy(realName = name)
            }

            if (settingState.memberRegister) {
                // Start Register
                navigator?.push(JoinMemberScreen())
            } else {
                // Set Not Register
                confirmModel.skipRegister()

                // No Register
                if (confirmModel.needSelectTips()) {
                    // Tip selection comes before payment whenever the confirm model requires it.
                    navigator?.push(SelectTipScreen())
                } else {
                    // The payment screen opens only through this callback, so moving on depends on
                    // checkToPay invoking it.
                    confirmModel.checkToPay(context) {
                        navigator?.push(OrderPayScreen())
                    }
                }
            }
        })
    }

}
