/*
 * Every amount is a getter recomputed from the data class's fields on each read, so the update
 * functions only need copy and everything that depends on the tip follows. The values chain:
 * subtotal and foodDiscount give subtotalAfterDiscount, which is the base for the coupon and
 * bounds the points. amountAfterDiscount is then the base for service fees, tax, percent tips and,
 * with those, the card fee. Percentages and zero sums go through this file's percentOf and ZERO,
 * both at two decimals.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.ServiceFeeItem
import com.google.gson.Gson
import com.telletro.frontkiosk.data.constants.DineMethod
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The order being confirmed: the cart and the order's own choices, with its amounts in dollars
 * (two decimals, half up). In this order: the dishes' [subtotal] (spend-free gifts are free), less
 * the happy hours ([foodDiscount]), less the coupon and then the points ([orderDiscount]); on what
 * is left the service fees, the tax (each dish's rate, GoodsEntity.goodsTaxs in percent, shared out
 * over the order discount) and the card fee on all of that; the tip on top ([total]).
 * [merchant] brings the shop's fee, card fee and tip rates; [pointsPerDollar] the points' worth.
 */
data class OrderConfirmInfo(
    val shoppingCartInfo: ShoppingCartInfo = ShoppingCartInfo(),
    val notes: String = "",
    val dineMethod: DineMethod = DineMethod.DINE_IN,
    val merchant: MerchantInfoBean? = null,
    val coupon: CouponVo? = null,
    val usePoints: Long = 0,
    val pointsPerDollar: Long = 0,
    val tipSelectIndex: Int = -1,
    val customTip: BigDecimal = ZERO,
) {
    /**
     * Spend-free lines are left out of subtotal, foodDiscount and tax alike; totalDiscount adds
     * their price back as savings.
     */
    private val paidLines get() = shoppingCartInfo.goodsInfoList.filter { !it.isSpendFree() }

    /** The dishes at their full prices (gifts left out: they are free). */
    val subtotal: BigDecimal
        get() = paidLines.fold(ZERO) { acc, it -> acc + it.totalPrice }

    /** What the happy hours take off the dishes. */
    val foodDiscount: BigDecimal
        get() = paidLines.fold(ZERO) { acc, it -> acc + it.totalPrice - it.totalPriceAfterDiscount }

    val subtotalAfterDiscount: BigDecimal
        get() = subtotal - foodDiscount

    /**
     * The coupon amount comes from CouponVo.discountOf on the amount after happy hours; without a
     * coupon it is 0.
     */
    val couponDiscount: BigDecimal
        get() = coupon?.discountOf(subtotalAfterDiscount) ?: ZERO

    val isUseCoupon: Boolean
        get() = couponDiscount > BigDecimal.ZERO

    val subtotalAfterDiscountAndBeforePoints: BigDecimal
        get() = subtotalAfterDiscount - couponDiscount

    /** [usePoints] at [pointsPerDollar] points a dollar, cut to whole cents, at most the amount left. */
    val pointsDiscount: BigDecimal
        get() = if (usePoints <= 0 || pointsPerDollar <= 0) ZERO else
            BigDecimal(usePoints).divide(BigDecimal(pointsPerDollar), 2, RoundingMode.DOWN)
                .min(subtotalAfterDiscountAndBeforePoints)

    /** Coupon and points. */
    val orderDiscount: BigDecimal
        get() = couponDiscount + pointsDiscount

    /** All the customer saves: happy hours, coupon, points and the spend-free gifts' prices. */
    val totalDiscount: BigDecimal
        get() = foodDiscount + orderDiscount +
                shoppingCartInfo.goodsInfoList.filter { it.isSpendFree() }.fold(ZERO) { acc, it -> acc + it.totalPrice }

    /** The goods as paid for: after every discount, before fees, tax and tip. */
    val amountAfterDiscount: BigDecimal
        get() = subtotalAfterDiscount - orderDiscount

    /**
     * Each rule's rate text goes through this file's toDecimal, so an unreadable or negative rate
     * becomes 0 percent; example: 10 percent of 25.00 is 2.50.
     */
    val serviceFees: List<Pair<ServiceFeeRule, BigDecimal>>
        get() = merchant?.serviceFees.orEmpty().map { it to percentOf(amountAfterDiscount, it.rate.toDecimal()) }

    val serviceFeeTotal: BigDecimal
        get() = serviceFees.fold(ZERO) { acc, it -> acc + it.second }

    /** The service fees as JSON text of ServiceFeeItem ("$1.20 (10%)"), null when the shop has none. */
    val serviceFeeList: String?
        get() = serviceFees.takeIf { it.isNotEmpty() }?.map { (rule, fee) ->
            ServiceFeeItem().apply { serviceFeeName = rule.name; priceAndRate = "$$fee (${rule.rate.toDecimal().stripTrailingZeros().toPlainString()}%)" }
        }?.let { Gson().toJson(it) }

    val tax: BigDecimal
        get() {
            val base = subtotalAfterDiscount
            // A zero base would divide by zero below; an empty cart or one holding only gifts pays
            // no tax.
            if (base.signum() == 0) return ZERO
            // Each paid line's price after its happy hour is multiplied by its own tax percent, so
            // dishes at different rates are weighted by their own amounts.
            val full = paidLines.fold(BigDecimal.ZERO) { acc, it -> acc + it.totalPriceAfterDiscount * it.goodsEntity.goodsTaxs.toDecimal() }
            // The sum is scaled by amountAfterDiscount over subtotalAfterDiscount, so the coupon
            // and points lower the tax in proportion; example: lines of 60.00 at 8 and 40.00 at 5
            // give 680.00, and with 10.00 off, 680 × 90 / (100 × 100) = 6.12.
            return (full * amountAfterDiscount).divide(base * BigDecimal(100), 2, RoundingMode.HALF_UP)
        }

    /** The card fee: [MerchantInfoBean.cardFeeRate] percent of goods, service fees and tax. */
    val cardFee: BigDecimal
        get() = percentOf(amountAfterDiscount + serviceFeeTotal + tax, merchant?.cardFeeRate.toDecimal())

    val isHaveCardFees: Boolean
        get() = cardFee > BigDecimal.ZERO

    /** The tax row of the confirm page: tax and the card fee. */
    fun calTaxAndFees(): BigDecimal = tax + cardFee

    val totalAmountNoTips: BigDecimal
        get() = amountAfterDiscount + serviceFeeTotal + calTaxAndFees()

    /** The shop's tip rates, then an amount to type. */
    val tipList: List<TipInfo>
        get() = merchant?.tipRates.orEmpty().map { TipInfo(TipType.Percent, it) } + TipInfo(TipType.Custom)

    /**
     * An index outside tipList, including the default -1, means no tip.
     */
    val tips: BigDecimal
        get() = when (tipList.getOrNull(tipSelectIndex)?.type) {
            // Percent tips are taken on the goods after discounts only, not on fees or tax; 18
            // percent of 50.00 is 9.00.
            TipType.Percent -> percentOf(amountAfterDiscount, BigDecimal(tipList[tipSelectIndex].percent))
            // A typed tip is rounded to cents here; updateCustomTip has already kept it from going
            // negative.
            TipType.Custom -> customTip.setScale(2, RoundingMode.HALF_UP)
            null -> ZERO
        }

    val total: BigDecimal
        get() = totalAmountNoTips + tips

    val isUseHappyHour: Boolean
        get() = shoppingCartInfo.goodsInfoList.any { it.isDiscount }

    /** Removing a unit now would empty the cart. */
    val isLastOne: Boolean
        get() = shoppingCartInfo.count == 1

    /** The order with tip choice [index] of [tipList] picked (-1: no tip). */
    fun updateTipSelect(index: Int): OrderConfirmInfo = copy(tipSelectIndex = index)

    /** The order with the typed tip [amount] picked. */
    fun updateCustomTip(amount: BigDecimal): OrderConfirmInfo =
        copy(customTip = amount.max(BigDecimal.ZERO), tipSelectIndex = tipList.indexOfFirst { it.type == TipType.Custom })
}

/**
 * The scale of 2 makes sums over empty lists come out as 0.00 rather than 0.
 */
private val ZERO: BigDecimal = BigDecimal.ZERO.setScale(2)

/**
 * Rounds half up to cents after multiplying; 7.5 percent of 13.33 is 0.99975, which gives 1.00.
 */
private fun percentOf(amount: BigDecimal, percent: BigDecimal): BigDecimal =
    (amount * percent).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

/**
 * Negative values become 0, so a negative rate or tax never lowers an amount.
 */
private fun String?.toDecimal(): BigDecimal =
    this?.trim()?.toBigDecimalOrNull()?.max(BigDecimal.ZERO) ?: BigDecimal.ZERO
