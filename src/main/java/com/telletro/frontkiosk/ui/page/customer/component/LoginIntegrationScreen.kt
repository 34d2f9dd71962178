/*
 * Logs a member in by phone and sends the result down one of three paths. The phone starts from
 * the confirm model's member cache and changes only through the on-screen keyboard. The code row
 * and the code check both follow the live isLoginCaptcha setting. On login the checks run in
 * order: a valid phone, then a non-empty code when one is required, and only then loginByPhone.
 * Its isMember answer is then branched on with goOnToPay and canJoin. The screen class only
 * carries the two flags into the page.
 */
package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.page.customer.common.LoginIntegrationPageContainer
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.widget.WhiteButton
import com.telletro.frontkiosk.ui.widget.WidgetFillWidthKeyboard
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.DigitalTools
import com.telletro.frontkiosk.util.isValidPhone

/**
 * Member login by phone (with a code sent to it when the settings ask for one). A member logged in
 * goes on to pay when [goOnToPay], else back to the page the login began on; a phone that is no
 * member yet goes on to the name for joining when [canJoin], else back (to the join page).
 */
class LoginIntegrationScreen(private val goOnToPay: Boolean = false, private val canJoin: Boolean = true) : Screen {

    @Composable
    override fun Content() {
        LoginIntegrationPage(goOnToPay, canJoin)
    }
}

@Composable
private fun LoginIntegrationPage(goOnToPay: Boolean, canJoin: Boolean) {
    val confirmModel = SingletonFactory.confirmModel
    // Collected, so turning the captcha setting on or off shows or hides the code row and its
    // check without leaving the page.
    val settingState by SingletonFactory.settingModel.settingState.collectAsState()
    val navigator = LocalNavigator.current
    val context = LocalContext.current
    // Seeded from the cached mobile, so a phone typed on an earlier step is already filled in;
    // remember keeps edits across recompositions but not after the page leaves composition.
    var phone by remember { mutableStateOf(confirmModel.memberInfoCacheState.value.mobile) }
    var code by remember { mutableStateOf("") }
    val textStyle = TextStyle(color = colorBlack, fontSize = size20sp, textAlign = TextAlign.Center)

    LoginIntegrationPageContainer(stringResource(R.string.please_login)) {
        // Only the formatted phone is shown and no onValueChange is given, so the keyboard below
        // is the only way to change phone.
        WidgetSimpleInput(
            Modifier.padding(bottom = 16.dp), DigitalTools.formatPhoneNumber(phone), false,
            placeholder = stringResource(R.string.pi_phone_number), textStyle = textStyle
        )
        if (settingState.isLoginCaptcha) {
            Row(Modifier.padding(bottom = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                WidgetSimpleInput(
                    Modifier.weight(1f), code, placeholder = stringResource(R.string.pi_verify_code), textStyle = textStyle,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    onValueChange = { code = it.filter { c -> c.isDigit() }.take(6) }
                )
                WhiteButton(Modifier.width(160.dp).height(52.dp), text = stringResource(R.string.send_verify_code)) {
                    // A code is requested only for a valid phone; the result callback is empty, so
                    // nothing on this page changes after sending.
                    if (isValidPhone(phone)) confirmModel.sendLoginCode(phone) {} else postToastEvent(R.string.pi_wrong_phone_number)
                }
            }
        }
        WidgetFillWidthKeyboard(
            Modifier.fillMaxWidth(),
            onInput = { phone = DigitalTools.parserPhoneNumber(phone + it) },
            onDel = { phone = phone.dropLast(1) }
        )
        YellowButton(Modifier.padding(top = 24.dp).fillMaxWidth().height(56.dp), text = stringResource(R.string.please_login)) {
            // Phone validity is checked before the code; only emptiness of the code is checked
            // here, and whether it is correct is left to loginByPhone. With the captcha off, code
            // is sent as it stands, normally "".
            when {
                !isValidPhone(phone) -> postToastEvent(R.string.pi_wrong_phone_number)
                settingState.isLoginCaptcha && code.isEmpty() -> postToastEvent(R.string.pi_correct_verify_code)
                else -> confirmModel.loginByPhone(phone, code) { isMember ->
                    when {
                        // A member finishes with goOnToPay as the checkout flag: true goes on to
                        // pay, false returns to where the login began.
                        isMember -> memberDone(context, navigator, goOnToPay)
                        // not a member yet: the phone is kept, the name comes next
                        canJoin -> navigator?.push(EnterNameScreen())
                        else -> navigator?.pop()
                    }
                }
            }
        }
        // The sign-up link appears only when joining is allowed; JoinMemberScreen passes false, so
        // the link cannot lead back into the join flow it came from.
        if (canJoin) {
            NormalText(
                Modifier.padding(top = 16.dp).silenceClick { navigator?.push(EnterPhoneScreen()) },
                text = stringResource(R.string.login_signup2), color = colorDRed, fontSize = size13sp
            )
        }
    }
}
