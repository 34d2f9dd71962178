/*
 * Collects a PIN on an on-screen keypad, shows progress as a row of dots, and asks the main model
 * to verify it when confirm is pressed. The typed digits live only in the remembered inputPin
 * string. The keypad appends to it up to pinCodeLength, and its delete action trims one character.
 * The check result comes back through a callback and is handled in a coroutine on the main
 * dispatcher, which either calls onUnlocked or clears the input and shows an error toast. Closing
 * is left to the caller through onClose and onUnlocked.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.state.localMainModel
import com.telletro.frontkiosk.ui.style.DialogBaseTitle
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetFillWidthKeyboard
import com.telletro.frontkiosk.util.ext.toastShort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Preview with a six-digit PIN; onClose keeps its empty default.
 */
@Preview
@Composable
private fun DialogInputPinPrev() {
    DialogInputPin(pinCodeLength = 6, onUnlocked = {})
}

@Composable
fun DialogInputPin(pinCodeLength: Int, onClose: () -> Unit = {}, onUnlocked: () -> Unit) {
    // Starts empty each time the dialog enters composition; it is reset only after a rejected
    // check, not after success.
    var inputPin by remember { mutableStateOf("") }
    DialogBaseTitle(modifier = Modifier.width(330.dp),
        title = stringResource(R.string.pl_input_pin_code, pinCodeLength),
        contentPadding = PaddingValues(20.dp), onDismiss = onClose
    ) {
        Column(
            modifier = Modifier
                .padding(start = 28.dp, top = 28.dp, end = 28.dp, bottom = 10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Read on each recomposition; every key press changes inputPin and recomposes the
                // dots.
                val inputPinLength = inputPin.length
                // Dot i is filled when i < typed length. With pinCodeLength 6 and two digits entered,
                // dots 0 and 1 are filled and 2 to 5 are outlined.
                repeat(pinCodeLength) {
                    Spacer(
                        modifier = if (it < inputPinLength) Modifier
                            .size(16.dp)
                            .background(colorDRed, CircleShape)
                        else Modifier
                            .size(16.dp)
                            .border(1.dp, Color(0xFFC9CDD5), CircleShape)
                    )
                }
            }

            WidgetFillWidthKeyboard(
                modifier = Modifier.fillMaxWidth(),
                onInput = {
                    if (inputPin.length < pinCodeLength) {
                        // Keys past pinCodeLength are dropped, so the dot row never overflows.
                        inputPin += it
                    }
                }) {
                // Delete on an empty input does nothing, so the length never goes below zero.
                if (inputPin.isNotEmpty()) {
                    inputPin = inputPin.substring(0, inputPin.length - 1)
                }
            }
            val mainModel = localMainModel.current
            val coroutineScope = rememberCoroutineScope()
            val context = LocalContext.current
            // The PIN is sent as typed, whatever its length, so a press with fewer than
            // pinCodeLength digits still reaches checkPin.
            NormalButton(modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
                backgroundColor = colorYellow,
                shape = RoundedCornerShape(16.dp),
                onClick = {
                    mainModel.checkPin(inputPin) { pinAccepted ->
                        coroutineScope.launch(Dispatchers.Main) {
                            // Whatever thread checkPin calls back on, the result is handled in a
                            // Main-dispatcher coroutine, where the state write and the toast run.
                            // The scope comes from rememberCoroutineScope, so if the dialog leaves
                            // composition before the answer arrives, the launch is cancelled and
                            // neither branch runs.
                            if (pinAccepted) {
                                onUnlocked()
                            } else {
                                // Clearing the input empties every dot so the user starts over.
                                inputPin = ""
                                context.toastShort(context.getString(R.string.pin_code_error))
                            }
                        }
                    }
                }
            ) {
                SecondaryTitleText(
                    text = stringResource(R.string.btn_confirm)
                )
            }
        }
    }
}
