package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Tab
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity

// The marketing activities section: a scrollable row of tabs for happy hour
// and spend-free settings.
@Composable
private fun MarketingActivities(
    happyHours: List<HappyHourSettingEntity>? = null,
    spendFrees: List<SpendFreeSettingEntity>? = null,
) {
    // Returns before any state is remembered, so nothing is drawn when both lists are null or
    // empty.
    if (happyHours.isNullOrEmpty() && spendFrees.isNullOrEmpty()) return
    val padding = 12.dp
    val spacing = 6.dp
    // Width is set before the horizontal padding, so each tab spans 160dp with a 154dp content
    // area. Two neighbours sit spacing (6dp) apart.
    val tabWidth = 160.dp
    // Offset that places spend-free tabs after the happy hour tabs in the shared index. With 2
    // happy hours, the second spend-free tab has index 3. A null list counts as 0, so spend-frees
    // then start at 0.
    val happyHourCount = happyHours?.size ?: 0
    var selectedTabIndex by remember { mutableStateOf(0) }
    Box (modifier = Modifier.padding(vertical = 8.dp)){
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex,
            containerColor = Color.Transparent,
            contentColor = Color.White,
            edgePadding = padding,
            divider = {},
            indicator = {},
            tabs = {
                happyHours?.forEachIndexed { index, item ->
                    Tab(
                        selected = selectedTabIndex == index,
                        onClick = { selectedTabIndex = index },
                        modifier = Modifier
                            .width(tabWidth)
                            .padding(horizontal = spacing / 2)
                    ) {
                        HappyHourTabText(item)
                    }
                }
                // Spend-free tabs follow the happy hour tabs in the shared index.
                spendFrees?.forEachIndexed { index, item ->
                    Tab(
                        selected = selectedTabIndex == (index + happyHourCount),
                        onClick = { selectedTabIndex = index + happyHourCount },
                        modifier = Modifier
                            .width(tabWidth)
                            .padding(horizontal = spacing / 2)
                    ) {
                        SpendFreeTabText(item)
                    }
                }
            }
        )

    }


}
