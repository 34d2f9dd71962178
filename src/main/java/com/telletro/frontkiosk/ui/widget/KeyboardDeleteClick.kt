package com.telletro.frontkiosk.ui.widget

/** Click handler of the delete key. */
internal class KeyboardDeleteClick(
    private val onDel: () -> Unit,
) : () -> Unit {
    /**
     * Forwards to onDel only; no text goes to any input callback.
     */
    override fun invoke() = onDel()
}
