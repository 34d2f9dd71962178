/*
 * EnterUserInfoPage fills name and phone from the cached member info and shows only the fields
 * listed in visitorInfoTypes. On submit it validates them, saves them through confirmModel and
 * picks the next screen. goOnToPay and memberDone are the shared exits after this page and after
 * login or registration. They read confirmModel and the settings from SingletonFactory at call
 * time, so they work from any screen with a navigator.
 */
package com.telletro.frontkiosk.ui.page.customer.component

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.ui.page.order.home.EnterNumberPlateScreen
import com.telletro.frontkiosk.ui.page.order.home.OrderPayScreen
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.VisitorInfoType
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.page.order.home.OrderConfirmScreen
import com.telletro.frontkiosk.ui.page.order.home.SelectTipScreen
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.widget.HintText
import com.telletro.frontkiosk.ui.widget.PhoneNumberTransformation
import com.telletro.frontkiosk.ui.widget.VerticalMargin
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.DigitalTools
import com.telletro.frontkiosk.util.isValidPhone
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager

/**
 * The guest's details the settings ask for (name, phone) before paying; with member registration
 * on, the guest is then offered to join (JoinMemberScreen), else goes on as a guest.
 */
class EnterOrderExtraInfoScreen : Screen {

    @Composable
    override fun Content() {
        EnterUserInfoPage()
    }
}

@Composable
private fun EnterUserInfoPage() {
    val confirmModel = SingletonFactory.confirmModel
    val settingState by SingletonFactory.settingModel.settingState.collectAsState()
    val navigator = LocalNavigator.current
    val context = LocalContext.current
    // Read once, not collected: the fields take the cache as it is when the page is first
    // composed, and remember without keys keeps them from refilling afterwards.
    val cache = confirmModel.memberInfoCacheState.value
    val name = remember { mutableStateOf(cache.realName) }
    val phone = remember { mutableStateOf(cache.mobile) }
    val phoneInvalid = remember { mutableStateOf(false) }
    // A field not in this list is neither shown nor checked, and its cached value is saved back as
    // is, with the name only trimmed.
    val types = settingState.visitorInfoTypes

    RegisterPageContainer {
        Column(
            Modifier.padding(top = 60.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            InfoHead()
            if (VisitorInfoType.Name in types) {
                WidgetSimpleInput(value = name.value, placeholder = stringResource(R.string.pi_your_name)) {
                    // Typing goes through mergeNameString with the current value, and is ignored
                    // while the last input came from the card reader.
                    if (!IDTechDeviceManager.isLastInputFromIdTech()) name.value = DigitalTools.mergeNameString(it, name.value)
                }
            }
            if (VisitorInfoType.Mobile in types) {
                // Typed as digits (at most ten), shown grouped; text from the card reader is ignored.
                WidgetSimpleInput(
                    value = phone.value, placeholder = stringResource(R.string.pi_phone_number),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    visualTransformation = PhoneNumberTransformation,
                ) {
                    if (!IDTechDeviceManager.isLastInputFromIdTech()) {
                        // Any accepted edit clears the error hint until the next submit.
                        phone.value = DigitalTools.parserPhoneNumber(it.trim())
                        phoneInvalid.value = false
                    }
                }
                if (phoneInvalid.value) HintText(stringResource(R.string.pi_wrong_phone_number))
            }
            YellowButton(Modifier.fillMaxWidth(), text = stringResource(R.string.submit)) {
                // Checks run in order, so only the first problem is reported: a blank name comes
                // before a bad phone.
                when {
                    VisitorInfoType.Name in types && name.value.isBlank() -> postToastEvent(R.string.pi_your_name)
                    VisitorInfoType.Mobile in types && !isValidPhone(phone.value) -> {
                        phoneInvalid.value = true
                        postToastEvent(R.string.pi_wrong_phone_number)
                    }
                    else -> {
                        // The name is trimmed before saving; the phone is saved as
                        // parserPhoneNumber produced it.
                        confirmModel.updateMemberInfo { it.copy(realName = name.value.trim(), mobile = phone.value) }
                        // The join offer needs both registration on and the phone field shown;
                        // otherwise the guest goes on unregistered.
                        if (settingState.memberRegister && VisitorInfoType.Mobile in types) {
                            navigator?.push(JoinMemberScreen())
                        } else {
                            // Called before goOnToPay, so its change to confirmModel is in place
                            // when the next step is chosen.
                            confirmModel.skipRegister()
                            goOnToPay(context, navigator)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A ColumnScope extension, so it runs only inside a Column and places the title, a 4 dp gap and
 * the centred subtitle in its flow.
 */
@Composable
private fun ColumnScope.InfoHead() {
    BBoldText(text = stringResource(id = R.string.enter_your_info), fontSize = size21sp)
    VerticalMargin(4.dp)
    NormalText(
        text = stringResource(id = R.string.pi_your_info_for_service),
        textAlign = TextAlign.Center,
        fontSize = size13sp
    )
}

/**
 * The steps after the guest's details, in saveOrder's order: the number plate (unless
 * [plateDone]), the tip, paying.
 */
internal fun goOnToPay(context: Context, navigator: Navigator?, plateDone: Boolean = false) {
    val confirmModel = SingletonFactory.confirmModel
    when {
        // Example: with orderMode in numberTagTypes and plateDone false, the plate screen comes
        // first; a call with plateDone = true skips to the tip check.
        !plateDone && confirmModel.orderModeState.value in SingletonFactory.settingModel.settingState.value.numberTagTypes ->
            navigator?.push(EnterNumberPlateScreen())
        // With no plate or tip step left, OrderPayScreen is pushed only if checkToPay invokes the
        // lambda it is given.
        confirmModel.needSelectTips() -> navigator?.push(SelectTipScreen())
        else -> confirmModel.checkToPay(context) { navigator?.push(OrderPayScreen()) }
    }
}

/** Where a login or registration ends: paying in the checkout ([goOnToPay]), else back to the confirm page (or the menu). */
internal fun memberDone(context: Context, navigator: Navigator?, goOnToPay: Boolean) {
    // goOnToPay(context, navigator) here calls the function: the Boolean parameter of the same
    // name has no invoke, so Kotlin resolves the call to the top-level goOnToPay. popUntil stops
    // at the nearest OrderConfirmScreen on the stack.
    if (goOnToPay) goOnToPay(context, navigator) else navigator?.popUntil { it is OrderConfirmScreen }
}
