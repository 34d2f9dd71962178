package com.telletro.frontkiosk.ui.page.order.spec

import android.content.Context
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.data.entity.SpecAttrInfo

private class AttrInfoItemClick(
    private val isOutOfStock: Boolean,
    private val isAddEnable: Boolean,
    private val isSingle: Boolean,
    private val attrInfo: SpecAttrInfo,
    private val onSelect: (SpecAttrInfo) -> Unit,
    private val context: Context,
    private val maxAttrNum: Int
) : () -> Unit {
    override fun invoke() {
        // Out-of-stock items ignore taps silently, with no toast.
        if (isOutOfStock) {
            return
        }
        if (isAddEnable) {
            if (isSingle) {
                // Single-choice attributes toggle between 0 and 1
                attrInfo.count = 1 - attrInfo.count
            } else {
                attrInfo.count += 1
            }
            onSelect(attrInfo)
        } else if (!isSingle || attrInfo.count != 1) {
            postToastEvent("${context.getString(R.string.toast_tag_options_full, maxAttrNum)}")
        } else {
            attrInfo.count = 0
            onSelect(attrInfo)
        }
    }
}
