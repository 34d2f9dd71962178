package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.MerchantInfoBean
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import com.telletro.frontkiosk.data.entity.OrderHomeDataWrapper
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.data.entity.ShoppingCartInfo
import com.telletro.frontkiosk.data.entity.TopMenuWrapper
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.OrderGoodsState
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size12sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size14sp
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.widget.GreenButton
import com.telletro.frontkiosk.ui.widget.WidgetProgress
import com.telletro.frontkiosk.util.PriceStringFormat
import com.telletro.frontkiosk.util.cents2dollar
import com.telletro.frontkiosk.util.rendererText

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shows one minimum-spend rule: label, progress bar toward the threshold, a remaining-amount hint
 * and an apply button. ruleIndex must be a valid index into merchantFreeItemRulesList.
 */
@Composable
internal fun MarketingSpendRule(
    entity: SpendFreeSettingEntity,
    ruleIndex: Int,
    cartAmount: BigDecimal,
    enable: Boolean = false,
    onApply: ((SpendFreeSettingEntity, Int) -> Unit)? = null
) {
    // The list entry may be null; minAmount then falls back to zero, so the rule counts as
    // reached.
    val rule = entity.merchantFreeItemRulesList[ruleIndex]
    val minAmount =
        BigDecimal(rule?.let { it.minimumSpendAmount.cents2dollar() } ?: "0")
    // Zero minAmount skips the division and shows full progress. The ratio is floored to two
    // places, so progress is a whole percent: 7.50 of 20.00 gives 0.375, then 0.37, then 37f. A
    // cart at or above the minimum gives 100f.
    val progress = if (minAmount > BigDecimal.ZERO && cartAmount <= minAmount)
        cartAmount.divide(minAmount, 2, RoundingMode.FLOOR).multiply(BigDecimal(100)).toFloat()
    else 100f
    // Below the threshold this is the amount still missing (20.00 - 7.50 = 12.50). At 100% it is
    // the minimum itself, but the hint is then hidden.
    val calcValue = if (progress < 100f) minAmount.subtract(cartAmount) else minAmount
    // The remaining-amount hint shows only while the rule is not reached;
    // rules after the first one show it only from 30% progress on
    val isVisible = if (ruleIndex == 0 || progress >= 30f) progress < 100f else false
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Uses 64% of the width, which leaves the right side of the Box for the apply button
        // aligned CenterEnd.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.64f)
                .wrapContentHeight()
                .align(Alignment.CenterStart),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                NormalText(
                    modifier = Modifier.weight(1f),
                    str = stringResource(
                        R.string.spend_free_item_over_x,
                        PriceStringFormat.formatWithScale2(minAmount.toString())
                    ),
                    color = color333,
                    fontSize = size11sp
                )
            }
            WidgetProgress(progress = progress)
            if (isVisible) {
                // The first rule uses the "to get" wording and later rules the "to update"
                // wording. The amount gets a literal dollar sign and its own colour and size.
                Text(
                    modifier = Modifier.padding(top = 1.dp),
                    text = rendererText(
                        stringResource(if (ruleIndex == 0) R.string.spend_x_away_to_get else R.string.spend_x_away_to_update),
                        colorDRed,
                        size14sp,
                        "$${PriceStringFormat.formatWithScale2(calcValue.toString())}"
                    ),
                    color = color333,
                    fontSize = size13sp,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // With no onApply given, a click does nothing. Otherwise it passes back the same entity
        // and ruleIndex.
        GreenButton(
            modifier = Modifier
                .size(width = 114.dp, height = 33.dp)
                .align(Alignment.CenterEnd),
            btnText = stringResource(R.string.spend_apply_free_item),
            btnTextSize = size12sp,
            btnTextPd = 8.dp,
            enable = true,
            onClick = { onApply?.invoke(entity, ruleIndex) },
        )
    }
}

/**
 * These helpers read or write State.value. A read made during composition subscribes the caller to
 * recomposition when that state changes.
 */
private fun getMemberInfo(state: State<MemberInfoVo>): MemberInfoVo {
    return state.value
}

private fun getCartInfo(state: State<ShoppingCartInfo>): ShoppingCartInfo {
    return state.value
}

private fun getFlag2(state: State<Boolean>): Boolean {
    return state.value
}

private fun getFlag3(state: State<Boolean>): Boolean {
    return state.value
}

private fun getFlag4(state: State<Boolean>): Boolean {
    return state.value
}

private fun setGoods(state: MutableState<OrderGoodsState>, goods: OrderGoodsState) {
    state.value = goods
}

private fun getSettings(state: State<SettingStateVo>): SettingStateVo {
    return state.value
}

private fun getDineMethod(state: State<DineMethod>): DineMethod {
    return state.value
}

private fun getMemberInfo2(state: State<MemberInfoVo>): MemberInfoVo {
    return state.value
}

private fun getMerchantInfo(state: State<MerchantInfoBean?>): MerchantInfoBean? {
    return state.value
}

private fun getLink(state: State<LinkState>): LinkState {
    return state.value
}

private fun getMData(state: State<OrderHomeDataWrapper>): OrderHomeDataWrapper {
    return state.value
}

private fun getMTopMenu(state: State<TopMenuWrapper>): TopMenuWrapper {
    return state.value
}

private fun getMRaiseHand(state: State<List<HappyHourSettingEntity>>): List<HappyHourSettingEntity> {
    return state.value
}

private fun getMFreeItem(state: State<List<SpendFreeSettingEntity>>): List<SpendFreeSettingEntity> {
    return state.value
}

private fun getCartItem(state: State<Pair<SpendFreeSettingEntity, Int>?>): Pair<SpendFreeSettingEntity, Int>? {
    return state.value
}

private fun setMTopMenu(state: MutableState<TopMenuEntity>, topMenu: TopMenuEntity) {
    state.value = topMenu
}

private fun getLanguageState(state: State<LanguageState>): LanguageState {
    return state.value
}

private fun getMarketingSpendRulesConfirmInfo(state: State<OrderConfirmInfo>): OrderConfirmInfo {
    return state.value
}
