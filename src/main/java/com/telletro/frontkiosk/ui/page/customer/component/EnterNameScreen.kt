/*
 * Collects the customer's name on the kiosk and decides where checkout goes next. The screen reads
 * the confirm model's member cache and the settings state, hands the cache to EnterNamePage, and
 * handles submission. A submitted name is trimmed and refused with a toast if empty. Otherwise it
 * is written into the member cache, and then either the join-member screen is pushed (member
 * registration enabled) or registration is skipped and the flow continues to payment through
 * goOnToPay. EnterNamePage keeps the typed text locally and passes every edit through
 * DigitalTools.mergeNameString.
 */
package com.telletro.frontkiosk.ui.page.customer.component

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.MemberInfoCache
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.size19sp
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.DigitalTools

/**
 * Screen for entering the customer's name.
 */
class EnterNameScreen : Screen {

    @Composable
    override fun Content() {
        // The same model instance is read for the cached member info and written to on submit, so
        // the stored name comes back through memberInfoCacheState.
        val confirmModel = SingletonFactory.getConfirmModel()
        val memberInfo by confirmModel.memberInfoCacheState.collectAsState()
        // settingState is a delegated property, so the memberRegister check inside the submit
        // lambda reads the latest collected value when submit runs.
        val settingState by SingletonFactory.getSettingModel().settingState.collectAsState()

        // The navigator can be null. Both branches then skip navigation quietly, because push and
        // goOnToPay receive it through a safe call or as a nullable value.
        val navigator = LocalNavigator.current
        val context = LocalContext.current

        // Example: "  Ann " is stored as "Ann". An input of "   " trims to empty, shows the toast
        // and changes nothing.
        EnterNamePage(memberInfo, submitClick = {
            val name = it.trim()
            if (TextUtils.isEmpty(name)) {
                postToastEvent(R.string.pi_your_name)
                // This leaves only the submit lambda, so neither updateMemberInfo nor any
                // navigation runs for an empty name.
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
                // No Register: the number plate, the tip or paying
                goOnToPay(context, navigator)
            }
        })
    }

}

/**
 * Draws the name form and reports the current text to submitClick. Validation and navigation are
 * left to the caller.
 */
@Composable
internal fun EnterNamePage(cache: MemberInfoCache, submitClick: (String) -> Unit) {
    // The field starts from cache.realName only on first composition; later changes to the cache
    // do not reset text the user has already typed.
    val enterName = remember { mutableStateOf(cache.realName) }
    RegisterPageContainer(false) {
        Column(
            modifier = Modifier.padding(top = 80.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                NormalText(text = stringResource(id = R.string.pi_your_name), fontSize = size19sp)
            }
            // The field always shows enterName.value, so what appears is whatever mergeNameString
            // returns for the new input and the previous text. If it returns the previous text,
            // the keystroke is effectively dropped.
            WidgetSimpleInput(
                modifier = Modifier.padding(vertical = 24.dp),
                value = enterName.value,
                placeholder = stringResource(id = R.string.pi_your_name),
                textStyle = TextStyle(
                    fontSize = size20sp,
                    textAlign = TextAlign.Center,
                    color = colorBlack,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        submitClick(enterName.value)
                    }
                ),
                onValueChange = { changeValue ->
                    enterName.value = DigitalTools.mergeNameString(
                        changeValue,
                        enterName.value
                    )
                }
            )
            // The button and the keyboard Done action both pass the current stored name to
            // submitClick; the screen refuses an empty one.
            YellowButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.submit),
                onClick = {
                    submitClick(enterName.value)
                }
            )
        }
    }
}
