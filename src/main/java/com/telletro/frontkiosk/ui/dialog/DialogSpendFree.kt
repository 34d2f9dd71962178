package com.telletro.frontkiosk.ui.dialog

import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable

/**
 * Empty bodies hide the tab indicator and divider, and tab positions are ignored.
 */
internal val spendFreeTabIndicator: @Composable() ((List<TabPosition>) -> Unit) = {
    // 不显示选项卡指示器
}

internal val spendFreeTabDivider: @Composable() (() -> Unit) = {
    // 不显示内容
}
