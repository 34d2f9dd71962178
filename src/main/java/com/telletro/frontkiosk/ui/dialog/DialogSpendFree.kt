/*
 * Lists the free goods of one spend-free activity, grouped by rule tabs, and lets the shopper add,
 * remove or inspect each one. The selected tab index is remembered per activity. The order model's
 * spend-free goods are filtered down to those whose activity id and minimum spend match the
 * selected rule. The cart and language are collected as state, so adding or removing an item, or
 * switching language, recomposes the list and flips each button label. The dialog changes nothing
 * itself: adding, removing and detail display go to the caller's callbacks.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.ui.page.order.goods.bilingualName
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size12sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.widget.GreenButton
import com.telletro.frontkiosk.ui.widget.HintText
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.ui.widget.WidgetNetImage
import com.telletro.frontkiosk.util.cents2dollar

/**
 * Empty indicator and divider lambdas leave the tab row without its underline and separator, so
 * text color alone marks the selected tab.
 */
internal val spendFreeTabIndicator: @Composable() ((List<TabPosition>) -> Unit) = {
    // 不显示选项卡指示器
}

internal val spendFreeTabDivider: @Composable() (() -> Unit) = {
    // 不显示内容
}

/**
 * The free items of a spend-free activity, one tab per rule (starting at ruleIndex): each item
 * opens its detail, is added when the cart reaches the rule, or taken back when in the cart. Only
 * one free item counts per order.
 */
@Composable
fun DialogSpendFree(
    spend: SpendFreeSettingEntity,
    ruleIndex: Int,
    onDetail: (GoodsSpecInfo) -> Unit,
    onAdd: (GoodsSpecInfo) -> Unit,
    onRemove: (GoodsSpecInfo) -> Unit,
    onDismiss: () -> Unit
) {
    val orderModel = LocalOrderModel.current
    val languageState by LocalSettingModel.current.languageState.collectAsState()
    val cart by orderModel.shoppingCartInfoState.collectAsState()
    val rules = spend.merchantFreeItemRulesList.orEmpty()
    // ruleIndex is clamped into range: with three rules, 5 becomes 2 and -1 becomes 0. With no
    // rules the upper bound is maxOf(0, -1) = 0, so selected is 0 and rule is null. The state is
    // keyed on spend only, so a new ruleIndex for the same activity does not move the tab.
    var selected by remember(spend) { mutableIntStateOf(ruleIndex.coerceIn(0, maxOf(0, rules.size - 1))) }
    val rule = rules.getOrNull(selected)
    // The list is recomputed on every recomposition, not remembered. When rule is null, the
    // minimum-spend test compares against null.
    val items = orderModel.getSpendFreeGoods().filter {
        it.spendFree?.spendFreeId == spend.id && it.spendFree?.minimumSpendAmount == rule?.minimumSpendAmount
    }
    BaseComposeDialog(Modifier.width(560.dp), onDismiss = onDismiss) {
        Row(Modifier.fillMaxWidth().padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
            SecondaryTitleText(text = stringResource(R.string.spend_choose_a_item))
            HorizontalFill()
            WidgetClose(onClick = onDismiss)
        }
        // Tapping a tab only changes selected; rule and items are derived again from it on the
        // next recomposition.
        ScrollableTabRow(selected, edgePadding = 15.dp, indicator = spendFreeTabIndicator, divider = spendFreeTabDivider) {
            rules.forEachIndexed { index, tabRule ->
                Tab(index == selected, { selected = index }) {
                    NormalText(
                        modifier = Modifier.padding(8.dp),
                        text = stringResource(R.string.spend_free_over_x, tabRule.minimumSpendAmount.cents2dollar()),
                        color = if (index == selected) colorDRed else colorLGray
                    )
                }
            }
        }
        HintText(stringResource(R.string.spend_hint_only_free_one), Modifier.padding(horizontal = 15.dp))
        Column(Modifier.fillMaxWidth().padding(15.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // With no matching goods the hint shows and the loop below draws nothing.
            if (items.isEmpty()) HintText(stringResource(R.string.spend_no_items_available))
            items.forEach { goods ->
                val inCart = cart.goodsInfoList.any { it.isSpendFree() && it.skuId == goods.skuId }
                // An item counts as in the cart only when a cart line is flagged spend-free and
                // has the same skuId, so the same goods bought at full price do not make it
                // removable. A tap on the row outside the button opens the detail.
                Row(Modifier.fillMaxWidth().silenceClick { onDetail(goods) }, verticalAlignment = Alignment.CenterVertically) {
                    WidgetNetImage(Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)), goods.goodsEntity.image)
                    Column(Modifier.padding(horizontal = 12.dp).weight(1f)) {
                        BoldText(text = goods.goodsEntity.bilingualName(languageState), fontSize = size13sp)
                        NormalText(text = stringResource(R.string.free), color = colorDRed, fontSize = size12sp)
                    }
                    // The button is enabled when the item is already in the cart, so it can always
                    // be taken back, or otherwise when checkAvailable allows adding it. The click
                    // removes or adds according to the same inCart value.
                    GreenButton(
                        Modifier.size(120.dp, 33.dp),
                        stringResource(if (inCart) R.string.remove else R.string.spend_add_to_cart),
                        size12sp, 8.dp, inCart || orderModel.checkAvailable(goods)
                    ) { if (inCart) onRemove(goods) else onAdd(goods) }
                }
            }
        }
    }
}
