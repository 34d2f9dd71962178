/*
 * Supplies the kiosk's text field and a display transformation for phone numbers.
 * WidgetSimpleInput draws its own outline, padding and placeholder around BasicTextField.
 * PhoneNumberTransformation can be passed as its visualTransformation, so the value stays the raw
 * digits while the screen shows the grouped form from DigitalTools.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorTextMain
import com.telletro.frontkiosk.ui.style.grayBorder
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.util.DigitalTools

/**
 * A one-line field in a gray outline. The placeholder shows, in the field's text style but gray,
 * while value is empty. enabled = false makes it display-only (an on-screen keyboard feeds it).
 * visualTransformation changes only what shows (PhoneNumberTransformation), never the value.
 */
@Composable
fun WidgetSimpleInput(
    modifier: Modifier = Modifier,
    value: String,
    enabled: Boolean = true,
    placeholder: String = "",
    textStyle: TextStyle = TextStyle(color = colorTextMain, fontSize = size17sp),
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onValueChange: (String) -> Unit = {},
) {
    // The field holds no text state of its own: it shows value and reports edits to onValueChange.
    // The default onValueChange ignores edits, so such a field shows only what the caller sets.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .grayBorder(),
        enabled = enabled,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        visualTransformation = visualTransformation,
        decorationBox = { field ->
            Box(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
                // Checks the raw value, not the transformed text. The placeholder is drawn first
                // in the same Box, so the field lies on top of it.
                if (value.isEmpty()) {
                    // fillMaxWidth lets a textAlign in textStyle place the placeholder where the
                    // field would place text.
                    BasicText(placeholder, Modifier.fillMaxWidth(), textStyle.copy(color = colorLGray))
                }
                // BasicTextField requires its decorationBox to call the inner field exactly once,
                // and outside the if, so the field stays composed whether or not the placeholder
                // shows.
                field()
            }
        },
    )
}

/**
 * Shows a field of phone digits grouped as DigitalTools.formatPhoneNumber does, the cursor kept
 * beside the same digit; the field's value stays the digits typed.
 */
object PhoneNumberTransformation : VisualTransformation {
    /**
     * The offset maps below assume that shown holds the input's digits in the same order, with
     * only non-digits added between them.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        val shown = DigitalTools.formatPhoneNumber(text.text)
        // digitPlaces[i] is the index in shown of the (i+1)th digit. Example: if shown were
        // "12-34", digitPlaces would be [0, 1, 3, 4].
        val digitPlaces = shown.indices.filter { shown[it].isDigit() }
        return TransformedText(AnnotatedString(shown), object : OffsetMapping {
            // Raw offset n, meaning after n digits, maps to just after the nth digit. With
            // "12-34", offset 2 gives digitPlaces[1] + 1 = 2, before the dash, and offset 3 gives
            // 3 + 1 = 4. An offset past the last digit goes to the end of shown.
            override fun originalToTransformed(offset: Int): Int =
                if (offset == 0) 0 else digitPlaces.getOrNull(offset - 1)?.plus(1) ?: shown.length

            // Counts the digits before the shown position. With "12-34", shown offset 3 (after the
            // dash) has digits at 0 and 1 before it, so it maps to 2.
            override fun transformedToOriginal(offset: Int): Int = digitPlaces.count { it < offset }
        })
    }
}
