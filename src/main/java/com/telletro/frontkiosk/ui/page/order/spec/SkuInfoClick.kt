package com.telletro.frontkiosk.ui.page.order.spec

import com.telletro.frontkiosk.data.entity.SkuEntityInfo

internal class SkuInfoClick(
    private val skuInfo: SkuEntityInfo,
    private val onSkuChange: (SkuEntityInfo) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Out-of-stock SKUs ignore clicks, so onSkuChange never receives them.
        if (!skuInfo.isCurOutOfStock) {
            onSkuChange(skuInfo)
        }
    }
}
