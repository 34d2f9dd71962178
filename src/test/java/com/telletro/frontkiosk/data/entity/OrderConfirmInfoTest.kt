/*
 * Tests OrderConfirmInfo's chain of order amounts on a fixed cart: two bowls at 12.50 with 20%
 * happy hour, one untaxed 10.00 dish and a 6.80 gift. The merchant adds a 10% service fee, a 3%
 * card fee and tip rates of 10, 15 and 20. A 10% coupon and 250 points at 100 per dollar also
 * apply. Each expected figure is a worked amount in cents rounded half up. Tips are checked on the
 * copies that updateTipSelect and updateCustomTip return, and a last test shows discounts stopping
 * at the order amount.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** The order's price chain: happy hour, gift, coupon, points, service fee, tax, card fee, tips. */
class OrderConfirmInfoTest {
    /**
     * Builds a one-SKU line with the given price, tax rate and count, stock 9 and no tags.
     */
    private fun line(id: String, price: String, tax: String, count: Int): GoodsSpecInfo {
        val goods = Gson().fromJson("""{"goodsId":"$id","name":"$id","price":"$price","goodsTaxs":"$tax",
            "skuList":[{"skuId":"$id-R","goodsId":"$id","price":"$price","stockNum":9,"status":1}]}""", GoodsEntity::class.java)
        return GoodsSpecInfo.create(CategoryEntity(), goods, goods.skuList[0], count, 9, emptyMap())
    }

    private val noodles = line("G1", "12.50", "8", 2).apply { happyHour = HappyHourSettingEntity().apply { discountRate = "20" } }
    private val gift = line("G3", "6.80", "8", 1).apply { spendFree = SpendFreeSettingEntity.SpendFreeApply() }
    private val merchant = MerchantInfoBean(serviceFees = listOf(ServiceFeeRule("Service fee", "10")), cardFeeRate = "3", tipRates = listOf(10, 15, 20))
    private val info = OrderConfirmInfo(
        ShoppingCartInfo(listOf(noodles, line("G2", "10.00", "0", 1), gift)), merchant = merchant,
        coupon = CouponVo("CP2", "10% off", 2, 10), usePoints = 250, pointsPerDollar = 100,
    )

    @Test
    fun amountsFollowTheChainInCentsHalfUp() {
        // 12.50 × 2 + 10.00 = 35.00; the gift adds nothing.
        assertEquals(BigDecimal("35.00"), info.subtotal)              // the gift is free
        assertEquals(BigDecimal("5.00"), info.foodDiscount)           // 20 % off 25.00
        assertEquals(BigDecimal("30.00"), info.subtotalAfterDiscount)
        assertTrue(info.isUseCoupon && info.isUseHappyHour)
        // 30.00 less the 10% coupon of 3.00 gives 27.00, before points are taken.
        assertEquals(BigDecimal("27.00"), info.subtotalAfterDiscountAndBeforePoints)
        assertEquals(BigDecimal("5.50"), info.orderDiscount)          // coupon 3.00 + 250 points 2.50
        assertEquals(BigDecimal("17.30"), info.totalDiscount)         // with the gift's 6.80
        // The fee is taken after the order discount: 30.00 − 5.50 = 24.50, and 10% of that is
        // 2.45.
        assertEquals("""[{"serviceFeeName":"Service fee","priceAndRate":"${'$'}2.45 (10%)"}]""", info.serviceFeeList)
        // The 8% dishes come to 20.00 after happy hour and are scaled by 24.50 / 30.00 to 16.33;
        // 8% of that is 1.3067, which rounds to 1.31.
        assertEquals(BigDecimal("1.31"), info.tax)                    // 8 % of 20.00, shared over the order discount
        // 24.50 + 2.45 + 1.31 = 28.26, and 3% of that is 0.8478, which rounds to 0.85.
        assertEquals(BigDecimal("0.85"), info.cardFee)                // 3 % of 28.26
        assertTrue(info.isHaveCardFees)
        // Tax 1.31 plus card fee 0.85 gives 2.16; the service fee is not included.
        assertEquals(BigDecimal("2.16"), info.calTaxAndFees())
        // 24.50 + 2.45 + 1.31 + 0.85 = 29.11.
        assertEquals(BigDecimal("29.11"), info.totalAmountNoTips)
        assertEquals(BigDecimal("29.11"), info.total)
        assertFalse(info.isLastOne)
    }

    @Test
    fun tipsArePercentOfTheGoodsOrTyped() {
        // There is one percent tip per merchant rate, followed by a single custom entry.
        assertEquals(listOf(TipType.Percent, TipType.Percent, TipType.Percent, TipType.Custom), info.tipList.map { it.type })
        val fifteen = info.updateTipSelect(1)
        // 15% of the discounted goods amount of 24.50 is 3.675, which rounds to 3.68; the total is
        // 29.11 + 3.68 = 32.79.
        assertEquals(BigDecimal("3.68"), fifteen.tips)                // 15 % of 24.50
        assertEquals(BigDecimal("32.79"), fifteen.total)
        val typed = fifteen.updateCustomTip(BigDecimal("5"))
        assertEquals(BigDecimal("5.00"), typed.tips)
        // A typed tip of 5 replaces the percent tip: 29.11 + 5.00 = 34.11.
        assertEquals(BigDecimal("34.11"), typed.total)
    }

    @Test
    fun couponBelowItsThresholdAndPointsAboveTheAmountDoNotOverreach() {
        // The coupon's threshold is above this 10.00 order, so the coupon is not used. 5000 points
        // would be worth 50.00, but the discount stops at 10.00 and the total at 0.00.
        val small = OrderConfirmInfo(ShoppingCartInfo(listOf(line("G2", "10.00", "0", 1))),
            coupon = CouponVo("CP1", "$3 off $20", 1, 300, 2000), usePoints = 5000, pointsPerDollar = 100)
        assertFalse(small.isUseCoupon)
        assertEquals(BigDecimal("10.00"), small.orderDiscount)
        assertEquals(BigDecimal("0.00"), small.total)
        // isLastOne is true here, where the total is zero, and false in the first test, where it
        // is not.
        assertTrue(small.isLastOne)
    }
}
