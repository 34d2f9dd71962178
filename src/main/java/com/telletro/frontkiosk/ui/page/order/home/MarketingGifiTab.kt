package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.evrivex.clientlib.entity.SpendFreeSettingEntity

/**
 * Tab body that renders one spend-free setting inside the enclosing column.
 */
internal class MarketingGifiTab(
    private val rule: SpendFreeSettingEntity
) : @Composable ColumnScope.() -> Unit {

    @Composable
    override fun ColumnScope.invoke() {
        MarketingGifi(rule)
    }
}
