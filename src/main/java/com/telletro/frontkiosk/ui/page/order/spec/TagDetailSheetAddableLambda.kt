package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.data.entity.SpecAttrInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo

@Suppress("FunctionName")
fun TagDetailSheetAddableLambda(
    attrInfo: SpecAttrInfo,
    tagInfo: MutableState<SpecTagInfo>
): () -> Boolean = object : () -> Boolean {
    override fun invoke(): Boolean {
        // Adding needs both room left in the tag and stock for this attribute.
        return tagInfo.value.isAddAvailable() && !attrInfo.isAttrOutOfStock()
    }
}
