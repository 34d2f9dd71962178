package com.telletro.frontkiosk.ui.page.order.home

import com.evrivex.clientlib.entity.SpendFreeSettingEntity

internal class MarketingSpendRuleApply(
    private val progresses: List<Float>,
    private val onApply: ((SpendFreeSettingEntity, Int) -> Unit)?
) : (SpendFreeSettingEntity, Int) -> Unit {

    /**
     * lastIndexOf needs exactly 100f, so 99.9 counts as unreached. If no tier is reached, the
     * given index is passed on.
     */
    override fun invoke(spend: SpendFreeSettingEntity, index: Int) {
        // Prefer the last fully reached tier, otherwise the given one
        val lastTargetIndex = progresses.lastIndexOf(100f)
        onApply?.invoke(spend, if (lastTargetIndex >= 0) lastTargetIndex else index)
    }
}
