package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SpecsPageClose(
    private val scope: CoroutineScope,
    private val bottomState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // hide() suspends while the sheet animates, so it is launched in scope.
        scope.launch {
            bottomState.hide()
        }
    }
}
