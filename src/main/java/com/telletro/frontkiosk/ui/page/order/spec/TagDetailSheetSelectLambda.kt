package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.data.entity.SpecAttrInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo

@Suppress("FunctionName")
fun TagDetailSheetSelectLambda(tagInfo: MutableState<SpecTagInfo>
): (SpecAttrInfo) -> Unit = object : (SpecAttrInfo) -> Unit {
    override fun invoke(attrInfo: SpecAttrInfo) {
        // Replaces the state with the value updateCount returns, so readers of tagInfo see the
        // change.
        tagInfo.value = tagInfo.value.updateCount(attrInfo)
    }
}
