package com.telletro.frontkiosk.ui.widget

/** Click handler of a digit key: reports the digit as text. */
internal class KeyboardDigitClick(
    private val onInput: (String) -> Unit,
    private val digit: Int,
) : () -> Unit {
    /**
     * No range check: 12 is reported as "12", and a negative digit keeps its minus sign.
     */
    override fun invoke() = onInput(digit.toString())
}
