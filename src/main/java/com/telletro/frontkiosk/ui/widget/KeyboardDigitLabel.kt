package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/** Content of a digit key: shows the digit. */
internal class KeyboardDigitLabel(
    private val digit: Int,
) : @Composable BoxScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // Shows the same text that KeyboardDigitClick reports for this digit.
        KeyboardText(digit.toString())
    }
}
