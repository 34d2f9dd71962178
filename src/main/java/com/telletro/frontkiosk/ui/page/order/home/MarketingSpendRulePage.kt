package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import java.math.BigDecimal

/**
 * Pager page content. The page number is passed as the rule's index, and apply is rerouted to the
 * last fully reached tier.
 */
internal class MarketingSpendRulePage(
    private val spend: SpendFreeSettingEntity,
    private val subtotal: BigDecimal,
    private val enable: Boolean,
    private val progresses: List<Float>,
    private val onApply: ((SpendFreeSettingEntity, Int) -> Unit)?
) : @Composable PagerScope.(Int) -> Unit {

    @Composable
    override fun PagerScope.invoke(page: Int) {
        MarketingSpendRule(
            spend,
            page,
            subtotal,
            enable,
            MarketingSpendRuleApply(progresses, onApply)
        )
    }
}
