package com.telletro.frontkiosk.data.entity

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A member coupon from the cloud API. [discountType] 1 takes [discountValue] cents off, 2 takes
 * [discountValue] percent off; it applies from [thresholdAmount] cents of the order's goods on.
 */
data class CouponVo(
    val couponId: String = "",
    val name: String = "",
    val discountType: Int = 1,
    val discountValue: Long = 0,
    val thresholdAmount: Long = 0
) {
    /** What it takes off [amount] (dollars): never more than the amount, 0 below the threshold. */
    fun discountOf(amount: BigDecimal): BigDecimal {
        if (amount < BigDecimal(thresholdAmount).movePointLeft(2)) return BigDecimal.ZERO.setScale(2)
        val off = if (discountType == 2) amount * BigDecimal(discountValue) / BigDecimal(100)
        else BigDecimal(discountValue).movePointLeft(2)
        return off.min(amount).setScale(2, RoundingMode.HALF_UP)
    }
}

/** A page of the member's usable coupons: [total] of them in all. */
data class AllCouponsPageVo(val total: Int = 0, val list: List<CouponVo> = emptyList())
