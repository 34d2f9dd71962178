package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SpecTagChange(
    private val scope: CoroutineScope,
    private val goodsSpecInfoState: MutableState<GoodsSpecInfo>,
    private val bottomState: ModalBottomSheetState
) : (SpecTagInfo) -> Unit {
    override fun invoke(newTagInfo: SpecTagInfo) {
        // Store the updated spec before hiding the sheet, so the choice is kept when it closes.
        goodsSpecInfoState.value = goodsSpecInfoState.value
            .updateTagInfo(newTagInfo)
        // hide() suspends, so it runs in scope.
        scope.launch {
            bottomState.hide()
        }
    }
}
