package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.evrivex.clientlib.entity.HappyHourSettingEntity

/**
 * Tab body that renders one happy-hour setting inside the enclosing column.
 */
internal class MarketingCouponTab(
    private val rule: HappyHourSettingEntity
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun ColumnScope.invoke() {
        MarketingCoupon(rule)
    }
}
