package com.telletro.frontkiosk.ui.page.order.spec

import com.telletro.frontkiosk.data.entity.SpecAttrInfo

private class AttrInfoItemCountChange(
    private val attrInfo: SpecAttrInfo,
    private val onSelect: (SpecAttrInfo) -> Unit
) : (Boolean) -> Unit {
    /**
     * Mutates attrInfo in place, then passes the same instance to onSelect.
     */
    override fun invoke(isAddEvent: Boolean) {
        if (isAddEvent) {
            ++attrInfo.count
        } else {
            --attrInfo.count
        }
        onSelect(attrInfo)
    }
}
