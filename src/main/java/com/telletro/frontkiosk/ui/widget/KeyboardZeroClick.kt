package com.telletro.frontkiosk.ui.widget

/** Click handler of the zero key. */
internal class KeyboardZeroClick(
    private val onInput: (String) -> Unit,
) : () -> Unit {
    /**
     * Reports the same "0" text that KeyboardDigitClick would give for digit 0.
     */
    override fun invoke() = onInput("0")
}
