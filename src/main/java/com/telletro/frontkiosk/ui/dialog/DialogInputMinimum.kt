/*
 * The typed text lives in remembered state and is checked only on confirm, by parsing it as a
 * BigDecimal.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.DialogBaseConfirm
import com.telletro.frontkiosk.ui.widget.WidgetSimpleInput
import com.telletro.frontkiosk.util.ext.toastShort
import java.math.BigDecimal

/**
 * Asks for the minimum order amount; [hint] (the amount now) shows while the field is empty.
 * onConfirm gets an amount above zero as typed (e.g. "12.5"); anything else is refused with a toast.
 */
@Composable
fun DialogInputMinimum(hint: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    val context = LocalContext.current
    // Starts empty on each opening, so the hint shows; confirming at once is refused, as an empty
    // string does not parse.
    var amount by remember { mutableStateOf("") }
    DialogBaseConfirm(
        modifier = Modifier.width(400.dp),
        title = stringResource(R.string.minimum_order_amount),
        onConfirm = {
            val value = amount.toBigDecimalOrNull()
            if (value != null && value > BigDecimal.ZERO) {
                // Examples: "12.50" gives "12.5"; "100" strips to 1E+2 and toPlainString brings
                // back "100"; "1e2" also gives "100". "0", "-3" and "abc" are refused.
                onConfirm(value.stripTrailingZeros().toPlainString())
            } else {
                context.toastShort(context.getString(R.string.pi_minimum_amount))
            }
        },
        onDismiss = onDismiss,
    ) {
        // Text is trimmed on every change, so spaces never reach the parser; the decimal keyboard
        // alone does not stop other characters.
        WidgetSimpleInput(
            modifier = Modifier.padding(vertical = 24.dp),
            value = amount,
            placeholder = hint,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            onValueChange = { amount = it.trim() },
        )
    }
}
