/*
 * Edits the order notes in local state and reports them only when saved. The field starts from
 * initialNotes, and every edit is capped at 100 characters. The header close control and dialog
 * dismissal both call dismiss without onConfirmed, so unsaved edits are dropped.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.CommonDialogHead
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput

/**
 * The order's notes, starting from [initialNotes]: "empty" clears the field, "save" hands the text
 * to onConfirmed and closes.
 */
@Composable
fun DialogInputNotes(initialNotes: String, dismiss: () -> Unit, onConfirmed: (String) -> Unit) {
    // remember has no key, so a new initialNotes passed while the dialog stays shown does not
    // replace the text being edited.
    var notes by remember { mutableStateOf(initialNotes) }
    BaseComposeDialog(Modifier.width(480.dp), onDismiss = dismiss) {
        Column(Modifier.padding(24.dp)) {
            CommonDialogHead(title = stringResource(R.string.full_order_remarks), onDismiss = dismiss)
            WidgetSimpleInput(Modifier.padding(vertical = 20.dp), notes, placeholder = stringResource(R.string.input_taste)) {
                // take(100) keeps the first 100 characters: pasting 150 characters leaves 100, and
                // shorter text passes unchanged.
                notes = it.take(100)
            }
            Row(Modifier.height(52.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                NormalButton(Modifier.weight(1f), colorGrayDDD, onClick = { notes = "" }) {
                    SecondaryTitleText(text = stringResource(R.string.empty))
                }
                // onConfirmed receives the text before dismiss runs, so the caller already has the
                // saved notes when it closes the dialog.
                NormalButton(Modifier.weight(1f), colorYellow, onClick = { onConfirmed(notes); dismiss() }) {
                    SecondaryTitleText(text = stringResource(R.string.save))
                }
            }
        }
    }
}
