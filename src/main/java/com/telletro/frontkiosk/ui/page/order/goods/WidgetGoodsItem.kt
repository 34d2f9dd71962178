/*
 * Draws the goods and cart lines of the ordering pages and builds their display names. The two
 * bilingualName extensions choose the values passed to getBilingualName1Line: goods with a null or
 * empty enName use name for both, and categories with a null or empty cnName use name for both.
 * ItemHead and WidgetGoodsItem use these names for menu rows, and WidgetDishList uses them for
 * cart lines, with specDesc joining the SKU name and the picked attributes.
 * WidgetExistingOrderGoodsList prints the lines of an order already placed. None of these
 * functions keeps state of its own: counts, stock and prices come from the specs passed in, and
 * every change goes back through the caller's callbacks.
 */
package com.telletro.frontkiosk.ui.page.order.goods

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.Goods
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.OrderGoodsBeanCompact
import com.telletro.frontkiosk.data.entity.limitStock
import com.telletro.frontkiosk.data.entity.needSelectAttr
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.getBilingualName1Line
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.ThroughText
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.WidgetInAndDecrease
import com.telletro.frontkiosk.ui.widget.WidgetNetImage

/** A goods' name in the language state: name is the Chinese name, enName the English one. */
fun GoodsEntity.bilingualName(languageState: LanguageState): String =
    getBilingualName1Line(languageState, enName?.takeIf { it.isNotEmpty() } ?: name.orEmpty(), name.orEmpty())

/** A category's name in the language state: name is the English name, cnName the Chinese one. */
fun CategoryEntity.bilingualName(languageState: LanguageState): String =
    getBilingualName1Line(languageState, name.orEmpty(), cnName?.takeIf { it.isNotEmpty() } ?: name.orEmpty())

/** The head of a category in a menu page. */
@Composable
fun ItemHead(languageState: LanguageState, category: CategoryEntity) {
    // The background comes before the padding, so the white also fills the padded margin around
    // the text.
    BoldText(
        modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 10.dp),
        text = category.bilingualName(languageState),
        fontSize = size15sp
    )
}

/**
 * One goods of a menu page: image, name, labels, stock, price (the happy-hour price with the plain
 * one struck through) and its cart count. A tap opens the detail; the stepper adds or takes one,
 * except that goods with choices open the detail to add.
 */
@Composable
fun WidgetGoodsItem(
    languageState: LanguageState,
    goods: Goods,
    onCountChange: (Goods, Boolean) -> Unit,
    onClick: (Goods) -> Unit
) {
    val spec = goods.goodsSpec
    val goodsEntity = spec.goodsEntity
    // Sold out needs both a stock limit and no stock left, so goods without a limit never show as
    // sold out whatever remainStockNum holds. With the limit on, 0 left is sold out, and 3 left
    // shows the left_number text with 3.
    val soldOut = spec.skuEntity.limitStock() && spec.remainStockNum <= 0
    // The click is applied before the padding, so the row's padded margin takes taps too.
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color.White)
            .silenceClick { onClick(goods) }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        WidgetNetImage(Modifier.size(72.dp).clip(RoundedCornerShape(8.dp)), goodsEntity.image)
        Column(Modifier.padding(start = 12.dp).weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            BoldText(text = goodsEntity.bilingualName(languageState), fontSize = size15sp, maxLines = 2)
            // For null or empty labels the row is skipped, so unlabelled goods take no extra
            // height.
            if (!goodsEntity.labels.isNullOrEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    goodsEntity.labels.forEach { label ->
                        NormalText(
                            modifier = Modifier.background(colorLLGray, RoundedCornerShape(4.dp)).padding(horizontal = 4.dp),
                            text = label, color = color666, fontSize = size11sp
                        )
                    }
                }
            }
            // Goods without a stock limit show no stock line at all; limited goods show either the
            // sold-out text in red or the count left in gray.
            if (spec.skuEntity.limitStock()) {
                NormalText(
                    text = if (soldOut) stringResource(R.string.sold_out) else stringResource(R.string.left_number, spec.remainStockNum),
                    color = if (soldOut) colorDRed else colorLGray, fontSize = size11sp
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The red price is totalPriceAfterDiscount, and the plain totalPrice follows
                // struck through only when isDiscount is set. Both are read from spec.clone(1),
                // not from spec, whose count the stepper shows.
                BoldText(text = "$" + spec.clone(1).totalPriceAfterDiscount, color = colorDRed, fontSize = size15sp)
                if (spec.isDiscount) {
                    Spacer(Modifier.width(4.dp))
                    ThroughText(text = "$" + spec.clone(1).totalPrice)
                }
                HorizontalFill()
                // isInEnable returns false once the goods are sold out, while the count-down path
                // stays open, so goods already in the cart can still be counted down.
                WidgetInAndDecrease(
                    value = spec.count,
                    isInEnable = { !soldOut },
                    onNumberChange = { isAdd ->
                        if (isAdd && spec.needSelectAttr()) onClick(goods) else onCountChange(goods, isAdd)
                    }
                )
            }
        }
    }
}

/**
 * The lines of a cart: name, spec, price and count; a tap on a line picks its spec again, the
 * stepper adds or takes one (onCountChange(spec, isAdd)).
 */
@Composable
fun WidgetDishList(
    modifier: Modifier = Modifier,
    goodsList: List<GoodsSpecInfo>,
    showImage: Boolean,
    toPickSpec: (GoodsSpecInfo) -> Unit,
    onCountChange: (GoodsSpecInfo, Boolean) -> Unit
) {
    // The language state is collected here, so every line redraws when the language changes.
    val languageState by LocalSettingModel.current.languageState.collectAsState()
    Column(modifier) {
        goodsList.forEach { spec ->
            Row(
                Modifier.fillMaxWidth().silenceClick { if (!spec.isSpendFree()) toPickSpec(spec) }.padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With showImage false the text column starts at the left edge and takes the freed
                // width through its weight.
                if (showImage) WidgetNetImage(Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)), spec.goodsEntity.image)
                Column(Modifier.padding(horizontal = 12.dp).weight(1f)) {
                    BoldText(text = spec.goodsEntity.bilingualName(languageState), fontSize = size15sp, maxLines = 2)
                    NormalText(text = specDesc(spec), color = colorLGray, fontSize = size11sp)
                    // A spend-free line shows the free text instead of its
                    // totalPriceAfterDiscount.
                    BoldText(
                        text = if (spec.isSpendFree()) stringResource(R.string.free) else "$" + spec.totalPriceAfterDiscount,
                        color = colorDRed, fontSize = size13sp
                    )
                }
                // The plus is disabled for spend-free lines but the minus is not, so such a line
                // can still be counted down through onCountChange.
                WidgetInAndDecrease(value = spec.count, isInEnable = { !spec.isSpendFree() }) { isAdd -> onCountChange(spec, isAdd) }
            }
            // Every line is followed by a divider, the last one included.
            HorizontalLine()
        }
    }
}

/** The lines of the order already placed (pad scene). */
@Composable
fun WidgetExistingOrderGoodsList(goodsList: List<OrderGoodsBeanCompact>, modifier: Modifier = Modifier) {
    Column(modifier) {
        goodsList.forEach {
            val line = it.orderGoodsBean
            Row(Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                // The name column takes the remaining width, which leaves the quantity and the sum
                // at their natural width on the right.
                NormalText(modifier = Modifier.weight(1f), text = "${line.name} ${line.skuName}")
                // Quantity 2 and sumPrice 9.50 render as "x2  $9.50"; the two spaces are part of
                // the text.
                NormalText(text = "x${line.quantity}  $${line.sumPrice}")
            }
            HorizontalLine()
        }
    }
}

/** The SKU and picked attributes of a cart line, e.g. "Large, Hot x1". */
private fun specDesc(spec: GoodsSpecInfo): String =
    (listOfNotNull(spec.skuEntity.name) + spec.tagInfoList.flatMap { tag ->
        tag.attrList.filter { it.count > 0 }.map { if (it.count > 1) "${it.attrEntity.name} x${it.count}" else it.attrEntity.name }
    }).joinToString(", ")
