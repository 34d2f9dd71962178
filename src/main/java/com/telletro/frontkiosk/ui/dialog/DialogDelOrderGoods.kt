/*
 * Builds a two-button delete confirmation; the caller decides what confirm and dismiss do, and
 * this composable keeps no state of its own.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText

/**
 * Asks before the last unit of the order goes: "continue deletion" calls confirm (the caller
 * removes it and closes), "not delete" and outside taps call dismiss.
 */
@Composable
fun DialogDelOrderGoods(dismiss: () -> Unit, confirm: () -> Unit) {
    // Width is fixed at 420dp, and BaseComposeDialog gets the same dismiss callback as the keep
    // button, so both paths behave alike.
    BaseComposeDialog(Modifier.width(420.dp), onDismiss = dismiss) {
        Column(Modifier.padding(30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            SecondaryTitleText(text = stringResource(R.string.dialog_delete_prompt))
            // The row is 52dp tall and each button has weight 1f, so the two split the width left
            // after the 12dp gap evenly.
            Row(Modifier.padding(top = 30.dp).height(52.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // confirm is passed straight through; this button does not call dismiss itself, so
                // closing after a delete is left to the confirm callback.
                NormalButton(Modifier.weight(1f), colorGrayDDD, onClick = confirm) {
                    SecondaryTitleText(text = stringResource(R.string.continue_deletion))
                }
                NormalButton(Modifier.weight(1f), colorYellow, onClick = dismiss) {
                    SecondaryTitleText(text = stringResource(R.string.not_delete))
                }
            }
        }
    }
}
