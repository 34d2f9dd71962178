/*
 * Runs the kiosk step where a new member types a phone number on an on-screen keypad. The digits
 * live in local remembered state, seeded from the shared confirm model's cached member info, and
 * are shown formatted in the input field. On confirm, the number is checked for being empty and
 * then for validity. A number that passes is written back into the model, and only then is the
 * name screen pushed, so the model already holds it when that screen opens.
 */
package com.telletro.frontkiosk.ui.page.customer.component

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size19sp
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.widget.WidgetFillWidthKeyboard
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.DigitalTools
import com.telletro.frontkiosk.util.isValidPhone

/**
 * A Voyager screen holding no state of its own; all of its content comes from LoginRegisterPage.
 */
class EnterPhoneScreen : Screen {

    @Composable
    override fun Content() {
        LoginRegisterPage()
    }
}

/** The new member's phone, typed on the keypad; a valid one goes on to the name. */
@Composable
fun LoginRegisterPage() {
    // The model comes from a singleton factory, so the member info written on confirm is held
    // outside this composable rather than in its remembered state.
    val confirmModel = SingletonFactory.confirmModel
    // Seeded only once from what was typed before (a phone that is no member yet), so later
    // updates to that state do not overwrite what is being typed.
    var userPhone by remember {
        mutableStateOf(confirmModel.memberInfoCacheState.value.mobile)
    }

    // The navigator can be null here; the push below uses a safe call, so without one the model is
    // still updated but no screen change happens.
    val nav = LocalNavigator.current

    RegisterPageContainer {
        Column(
            Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        NormalText(
                            text = stringResource(id = R.string.pi_phone_number),
                            fontSize = size19sp
                        )
                        NormalText(
                            modifier = Modifier.padding(top = 5.dp),
                            text = stringResource(id = R.string.pi_your_phone_for_service),
                            maxLines = 2,
                            fontSize = size13sp
                        )
                    }

                    // The field shows DigitalTools.formatPhoneNumber(userPhone), while userPhone
                    // itself keeps the unformatted value that the keypad edits and the confirm
                    // checks use.
                    WidgetSimpleInput(
                        Modifier.padding(vertical = 24.dp),
                        DigitalTools.formatPhoneNumber(userPhone),
                        false,
                        placeholder = stringResource(id = R.string.pi_phone_number),
                        textStyle = TextStyle(
                            color = colorBlack,
                            fontSize = size20sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    // Each key press appends to the current text and runs the whole string through
                    // parserPhoneNumber, so that function sees the full number every time, not
                    // just the new key.
                    WidgetFillWidthKeyboard(
                        Modifier.fillMaxWidth(),
                        onInput = {
                            userPhone = DigitalTools.parserPhoneNumber(userPhone + it)
                        },
                        onDel = {
                            if (!TextUtils.isEmpty(userPhone)){
                                // Drops the last character, so "0123" becomes "012"; the empty
                                // check above avoids substring(0, -1), which would throw on an
                                // empty string.
                                userPhone = userPhone.substring(0, userPhone.length - 1)
                            }
                        }
                    )
                }
            }

            YellowButton(
                Modifier.fillMaxWidth(),
                text = stringResource(R.string.confirm)
            ) {
                // Checked before validity, so a blank entry shows the phone-number prompt rather
                // than the wrong-number message.
                if (TextUtils.isEmpty(userPhone)) {
                    postToastEvent(R.string.pi_phone_number)
                    return@YellowButton
                }
                if (!isValidPhone(userPhone)) {
                    postToastEvent(R.string.pi_wrong_phone_number)
                    return@YellowButton
                }
                // Copies the cached info with only mobile replaced, keeping its other fields; this
                // runs before the push so the next screen reads the new number.
                confirmModel.updateMemberInfo { oldInfo ->
                    oldInfo.copy(mobile = userPhone)
                }
                nav?.push(
                    EnterNameScreen()
                )
            }
        }

    }
}
