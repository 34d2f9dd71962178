package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SkuEntityInfo
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.style.silenceClick

private class SkuInfoItem(
    private val languageState: LanguageState,
    private val goodsSpecInfo: GoodsSpecInfo,
    private val onSkuChange: (SkuEntityInfo) -> Unit
) {
    @Composable
    operator fun invoke(boxScope: BoxScope, index: Int, skuInfo: SkuEntityInfo) {
        // Out-of-stock filtering happens in SkuInfoClick, not in the modifier.
        SkuItem(
            Modifier
                .silenceClick(SkuInfoClick(skuInfo, onSkuChange)),
            languageState,
            goodsSpecInfo,
            skuInfo,
            skuInfo.skuEntity == goodsSpecInfo.skuEntity
        )
    }
}
