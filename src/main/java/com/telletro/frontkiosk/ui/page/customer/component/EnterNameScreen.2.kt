package com.telletro.frontkiosk.ui.page.customer.component

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.MemberInfoCache
import com.telletro.frontkiosk.ui.page.customer.common.RegisterPageContainer
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.size19sp
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.util.DigitalTools

@Preview
@Composable
private fun EnterNamePagePrev() {
    // The preview uses a default cache, and confirming only writes a debug log.
    EnterNamePage(MemberInfoCache()) {
        Log.d("aaaa", "EnterNamePagePrev: ")
    }
}

@Composable
internal fun EnterNamePage(cache: MemberInfoCache, onConfirm: (String) -> Unit) {
    // The field starts from cache.username only on first composition; later changes to the cache
    // do not reset text the user has already typed.
    val enterName = remember { mutableStateOf(cache.username) }
    RegisterPageContainer(false) {
        Column(
            modifier = Modifier.padding(top = 80.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                NormalText(text = stringResource(id = R.string.pi_your_name), fontSize = size19sp)
            }
            // Each edit goes through DigitalTools.mergeNameString with the new and previous text,
            // and only its result is stored and shown, so the field may not match the raw
            // keystrokes.
            WidgetSimpleInput(
                modifier = Modifier.padding(vertical = 24.dp),
                value = enterName.value,
                placeholder = stringResource(id = R.string.pi_your_name),
                textStyle = TextStyle(
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                    color = colorBlack,
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        onConfirm(enterName.value)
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
            // onConfirm. Neither checks it, so an empty name is passed on as is.
            YellowButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.submit),
                onClick = {
                    onConfirm(enterName.value)
                }
            )
        }
    }
}
