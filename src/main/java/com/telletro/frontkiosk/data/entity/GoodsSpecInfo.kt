/*
 * Turns a goods, one of its SKUs and the per-tag attribute picks into a priced line. unitPrice
 * adds the SKU price to the picked attribute prices, totalPrice multiplies that by count, and the
 * happy hour percent then comes off unless the line is a spend-free gift. The feature string is
 * the key ShoppingCartInfo uses to merge lines. Every copy function rebuilds the object with
 * cloned SpecTagInfo lists and carries happyHour and spendFree across, so changing a copy's picks
 * never reaches the original's tags.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SkuEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A goods as the customer configures it: its SKU, tag picks and count, with the happy hour and
 * spend-free gift that apply. One object is one cart line (or the home page's entry of a goods);
 * equality is identity, and the "update...", "set..." and clone functions return new objects so
 * state holders see changes.
 *
 * [specInfoMap] holds every SKU of the goods with its tags; [remainStockNum] is what is left of the
 * SKU's stock after the cart.
 */
class GoodsSpecInfo(
    val categoryEntity: CategoryEntity,
    val goodsEntity: GoodsEntity,
    val skuEntity: SkuEntity,
    count: Int,
    var remainStockNum: Int,
    val specInfoMap: Map<SkuEntityInfo, List<SpecTagInfo>>,
    val tagInfoList: List<SpecTagInfo>
) {
    /**
     * The constructor's value is taken as given, even if it is negative; after that, count changes
     * only through setCount, updateCount, addCount and updateFrom.
     */
    var count: Int = count
        private set

    /**
     * Both activities are plain mutable fields set after construction; clone and withTags hand the
     * same references to the new object.
     */
    var happyHour: HappyHourSettingEntity? = null
    var spendFree: SpendFreeSettingEntity.SpendFreeApply? = null

    val goodsId: String? get() = goodsEntity.goodsId
    val skuId: String? get() = skuEntity.skuId

    /** What makes two lines the same dish: goods, SKU and tag picks (not count, not gift). */
    val feature: String
        get() = buildString {
            // Example: goods 12, SKU 5 and tag 3 with attribute 7 picked twice give "12|5|3:7x2";
            // a null id is written as "null".
            append(goodsEntity.goodsId).append('|').append(skuEntity.skuId)
            tagInfoList.forEach { tag ->
                tag.attrList.filter { it.count > 0 }.forEach {
                    // Choices at count 0 are skipped, so an unpicked choice does not change the
                    // key; the order follows tagInfoList and attrList.
                    append('|').append(tag.tagEntity.tagId).append(':').append(it.attrEntity.attrId).append('x').append(it.count)
                }
            }
        }

    fun isSpendFree(): Boolean = spendFree != null

    /**
     * Only a SKU with limited stock can run out; when the SKU has no limit, remainStockNum is
     * ignored.
     */
    fun isSkuOutOfStock(): Boolean = skuEntity.limitStock() && remainStockNum <= 0

    fun setCount(count: Int) {
        // Negative requests become 0, so updateCount(false) at 0 stays at 0.
        this.count = maxOf(0, count)
    }

    /** One more ([isAdd]) or one less, never below 0. */
    fun updateCount(isAdd: Boolean) = setCount(if (isAdd) count + 1 else count - 1)

    /** Adds a cart line's [count] of this goods and takes its [remainStockNum]. */
    fun addCount(count: Int, remainStockNum: Int) {
        // Unlike setCount, this adds without clamping, and the given stock replaces the old value
        // rather than being subtracted from it.
        this.count += count
        this.remainStockNum = remainStockNum
    }

    /** Takes count and remaining stock from the cart lines of this goods (home page entry). */
    fun updateFrom(cartList: List<GoodsSpecInfo>) {
        // The home page entry counts every cart line of the goods across all SKUs and picks, while
        // the stock only subtracts lines whose SKU equals this one; an empty cart gives count 0
        // and the full stockNum.
        count = cartList.filter { it.goodsEntity.goodsId == goodsEntity.goodsId }.sumOf { it.count }
        remainStockNum = skuEntity.stockNum - cartList.filter { it.skuEntity == skuEntity }.sumOf { it.count }
    }

    // ---- prices (texts of GoodsEntity/SkuEntity/AttrEntity read as decimals) ----

    /** SKU price plus the picked attributes' extra prices. */
    val unitPrice: BigDecimal
        get() = tagInfoList.fold(skuEntity.price.toDecimal()) { acc, tag ->
            tag.attrList.fold(acc) { sum, attr -> sum + attr.attrEntity.price.toDecimal() * BigDecimal(attr.count) }
        }

    /**
     * Example: unitPrice 3.25 and count 3 give 9.75; rounding to cents happens here, not in
     * unitPrice.
     */
    val totalPrice: BigDecimal
        get() = (unitPrice * BigDecimal(count)).setScale(2, RoundingMode.HALF_UP)

    /** Percent taken off by the happy hour, 0 when none applies. */
    val unitDiscountPercent: BigDecimal
        get() = happyHour?.discountRate.toDecimal().max(BigDecimal.ZERO).min(BigDecimal(100))

    /**
     * A spend-free gift is never treated as discounted, even during a happy hour, so
     * totalPriceAfterDiscount stays at totalPrice for it.
     */
    val isDiscount: Boolean
        get() = !isSpendFree() && unitDiscountPercent > BigDecimal.ZERO

    /**
     * Example: totalPrice 10.00 at 15 percent gives 10.00 - 1.50 = 8.50; unitDiscountPercent has
     * already kept the percent between 0 and 100.
     */
    val totalPriceAfterDiscount: BigDecimal
        get() = if (!isDiscount) totalPrice else
            (totalPrice - totalPrice * unitDiscountPercent / BigDecimal(100)).setScale(2, RoundingMode.HALF_UP)

    // ---- copies ----

    /** A copy with its own tag picks; [count] defaults to this count. Activities are shared. */
    fun clone(count: Int = this.count): GoodsSpecInfo =
        GoodsSpecInfo(categoryEntity, goodsEntity, skuEntity, count, remainStockNum, specInfoMap, tagInfoList.map { it.clone() })
            .also { it.happyHour = happyHour; it.spendFree = spendFree }

    /**
     * This object stays unchanged; a step below 0 gives 0, as in updateCount.
     */
    fun updateCountAndCopy(isAdd: Boolean): GoodsSpecInfo =
        clone(maxOf(0, if (isAdd) count + 1 else count - 1))

    /** A copy with [newTagInfo] in place of the tag of the same tagId. */
    fun updateTagInfo(newTagInfo: SpecTagInfo): GoodsSpecInfo = withTags { tag ->
        if (tag.tagEntity.tagId == newTagInfo.tagEntity.tagId) newTagInfo.clone() else tag.clone()
    }

    /** A copy where [tagInfo] takes the pick [attrInfo]. */
    fun updateTagSelect(tagInfo: SpecTagInfo, attrInfo: SpecAttrInfo): GoodsSpecInfo = withTags { tag ->
        if (tag.tagEntity.tagId == tagInfo.tagEntity.tagId) tag.updateCount(attrInfo) else tag.clone()
    }

    /** The first tag whose picks are fewer than minNum or more than maxNum; null when all are valid. */
    fun checkNumber(): SpecTagInfo? = tagInfoList.firstOrNull { !it.isCountValid() }

    /** A copy with [tagInfo] marked as missing picks. */
    fun setWarning(tagInfo: SpecTagInfo): GoodsSpecInfo = withTags { tag ->
        tag.clone().also { if (it.tagEntity.tagId == tagInfo.tagEntity.tagId) it.warning = true }
    }

    /**
     * The shared builder of the tag-changing copies; transform must return a new or cloned
     * SpecTagInfo for each tag, or the copy would share picks with this object.
     */
    private fun withTags(transform: (SpecTagInfo) -> SpecTagInfo): GoodsSpecInfo =
        GoodsSpecInfo(categoryEntity, goodsEntity, skuEntity, count, remainStockNum, specInfoMap, tagInfoList.map(transform))
            .also { it.happyHour = happyHour; it.spendFree = spendFree }

    companion object {
        /** A spec on [sku] with the tags [skuSpecMap] holds for it (fresh picks). */
        @JvmStatic
        fun create(
            category: CategoryEntity,
            goodsEntity: GoodsEntity,
            sku: SkuEntity,
            count: Int,
            remainStockNum: Int,
            skuSpecMap: Map<SkuEntityInfo, List<SpecTagInfo>>
        ): GoodsSpecInfo {
            // The first map entry whose SkuEntityInfo holds an equal SKU supplies the tags; a SKU
            // missing from the map gets no tags at all.
            val tags = skuSpecMap.entries.firstOrNull { it.key.skuEntity == sku }?.value.orEmpty()
            // The tags are cloned, so editing this spec's picks never writes back into the shared
            // map.
            return GoodsSpecInfo(category, goodsEntity, sku, count, remainStockNum, skuSpecMap, tags.map { it.clone() })
        }
    }
}

/** A spec needs the detail page when its goods does (several SKUs or tags to pick). */
fun GoodsSpecInfo.needSelectAttr(): Boolean = goodsEntity.needSelectAttr()

/**
 * Null, blank or unreadable text reads as 0; unlike the toDecimal in OrderConfirmInfo, a negative
 * value is kept.
 */
private fun String?.toDecimal(): BigDecimal =
    this?.trim()?.takeIf { it.isNotEmpty() }?.toBigDecimalOrNull() ?: BigDecimal.ZERO
