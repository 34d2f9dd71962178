/*
 * Tests dish specification, tag selection, pricing and cart logic built from entities that Gson
 * decodes from JSON shaped like the store host's data. The fixture is one dish with two SKUs and
 * two tags: a single-choice tag needing exactly one pick and a tag allowing up to two picks.
 * spec() wraps the Regular SKU and both tags into a GoodsSpecInfo with a chosen count. The tests
 * then apply updates, most of which return new objects, and check limits, warnings, totals with a
 * happy-hour discount, and how ShoppingCartInfo merges, separates, updates and removes lines.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.AttrEntity
import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.GoodsEntity
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SkuEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.evrivex.clientlib.entity.TagEntity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

/** Spec, tag and cart logic over entities decoded from store-host JSON. */
class GoodsSpecInfoTest {
    private val gson = Gson()
    /**
     * Regular and Large differ in stock, status and tags; the first test shows that only Regular
     * counts as stock-limited.
     */
    private val goods = gson.fromJson("""{"goodsId":"G1","categoryId":"C1","name":"牛肉面","enName":"Beef Noodle Soup","price":"12.50",
        "skuList":[{"skuId":"G1-R","goodsId":"G1","name":"Regular","price":"12.50","stockNum":3,"status":3,"tagEntityList":["T1","T2"]},
                   {"skuId":"G1-L","goodsId":"G1","name":"Large","price":"14.50","stockNum":0,"status":1,"tagEntityList":[]}]}""",
        GoodsEntity::class.java)
    /**
     * Mild carries no stock fields while Hot has stockNum 0; the tests show Mild has stock and Hot
     * has none.
     */
    private val spice = gson.fromJson("""{"tagId":"T1","name":"Spice","minNum":1,"maxNum":1,"attrList":[
        {"attrId":"A1","name":"Mild","price":"0"},{"attrId":"A2","name":"Hot","price":"0","stockNum":0,"status":3}]}""", TagEntity::class.java)
    private val extras = gson.fromJson("""{"tagId":"T2","name":"Extras","minNum":0,"maxNum":2,"attrList":[
        {"attrId":"A3","name":"Extra beef","price":"3.00","stockNum":5,"status":3}]}""", TagEntity::class.java)
    private val regular: SkuEntity = goods.skuList[0]

    /**
     * Keys the tag map by the Regular SKU, with its stock as the remaining stock. Every spec built
     * here therefore has the same dish, SKU and tags and differs only in count.
     */
    private fun spec(count: Int = 1): GoodsSpecInfo {
        val map = mapOf(SkuEntityInfo(regular, regular.stockNum) to listOf(SpecTagInfo(spice), SpecTagInfo(extras)))
        return GoodsSpecInfo.create(CategoryEntity("C1"), goods, regular, count, regular.stockNum, map)
    }

    @Test
    fun decodedEntitiesAndStockHelpers() {
        assertEquals(2, goods.skuList.size)
        assertTrue(regular.limitStock() && !goods.skuList[1].limitStock())
        assertTrue(goods.needSelectAttr())
        assertFalse(spice.attrList[1].hasStock())
        assertTrue(spice.attrList[0].hasStock() && extras.attrList[0].hasStock())
        assertTrue(spice.isSingle && !extras.isSingle)
        // SKUs are the same SKU whatever their price
        assertEquals(regular, gson.fromJson(gson.toJson(regular), SkuEntity::class.java).apply { price = "0" })
        // Attributes compare equal by attrId: a bare entity with only A1 set equals the decoded
        // Mild, although its name and price differ.
        assertEquals(spice.attrList[0], AttrEntity().apply { attrId = "A1" })
    }

    @Test
    fun tagPicksLimitsAndWarnings() {
        var s = spec()
        // With nothing picked, checkNumber returns the first tag whose minimum is unmet, here the
        // spice tag with minNum 1; null means every tag is satisfied.
        assertSame(s.tagInfoList[0], s.checkNumber()) // spice needs one pick
        val spiceTag = s.tagInfoList[0]
        s = s.updateTagSelect(spiceTag, SpecAttrInfo(spiceTag.attrList[0].attrEntity, 1))
        assertNull(s.checkNumber())
        // Spice has maxNum 1, so after one pick no more can be added.
        assertFalse(s.tagInfoList[0].isAddAvailable())
        // single choice: a new pick replaces the old
        val switched = s.tagInfoList[0].updateCount(SpecAttrInfo(spice.attrList[1], 1))
        // Picking Hot on a tag already holding Mild gives counts 0 and 1, so the new pick replaces
        // the old one instead of adding to it.
        assertEquals(listOf(0, 1), switched.attrList.map { it.count })
        val extraTag = s.tagInfoList[1]
        // Three extras exceed maxNum 2, so checkNumber now reports T2.
        s = s.updateTagInfo(extraTag.updateCount(SpecAttrInfo(extraTag.attrList[0].attrEntity, 3)))
        assertEquals("T2", s.checkNumber()?.tagEntity?.tagId)
        val warned = s.setWarning(s.checkNumber()!!)
        // setWarning returns a copy with the tag flagged and leaves the original spec unflagged.
        assertTrue(warned.tagInfoList[1].isWarning() && !s.tagInfoList[1].isWarning())
    }

    @Test
    fun pricesWithAttributesAndHappyHour() {
        val extraTag = spec().tagInfoList[1]
        val s = spec(2).updateTagInfo(extraTag.updateCount(SpecAttrInfo(extraTag.attrList[0].attrEntity, 1)))
        // Worked example: (12.50 + one extra beef at 3.00) × 2 = 31.00.
        assertEquals(BigDecimal("31.00"), s.totalPrice)
        s.happyHour = HappyHourSettingEntity().apply { discountRate = "20" }
        assertTrue(s.isDiscount)
        // A discountRate of "20" takes 20% off: 31.00 × 0.8 = 24.80.
        assertEquals(BigDecimal("24.80"), s.totalPriceAfterDiscount)
        s.spendFree = SpendFreeSettingEntity.SpendFreeApply()
        // Once the line is a spend-free gift it no longer counts as discounted, even with happy
        // hour still set.
        assertFalse(s.isDiscount)
    }

    @Test
    fun cartMergesSameDishAndKeepsGiftsApart() {
        val first = spec(1)
        var cart = ShoppingCartInfo().add(first)
        cart = cart.add(spec(2))
        // The same dish, SKU and picks merge into one line whose count is 1 + 2 = 3.
        assertEquals(1, cart.goodsInfoList.size)
        assertEquals(3, cart.count)
        val gift = spec(1).apply { spendFree = SpendFreeSettingEntity.SpendFreeApply() }
        cart = cart.add(gift)
        // The gift has the same feature as the normal line, yet it stays a separate line and is
        // held as withSpendFree.
        assertEquals(2, cart.goodsInfoList.size)
        assertSame(gift, cart.withSpendFree)
        assertEquals(first.feature, gift.feature)

        first.updateCount(false)
        cart = cart.update(first)
        assertEquals(3, cart.count)
        first.setCount(0)
        // Updating with a count of 0 removes that line, leaving only the gift.
        cart = cart.update(first)
        assertEquals(listOf(gift), cart.goodsInfoList)
        cart = cart.remove(listOf(gift))
        // Both the isEmpty property and the isEmpty function report empty once the gift is
        // removed.
        assertTrue(cart.isEmpty && cart.isEmpty())

        // the home entry takes count and remaining stock from the cart
        val line = spec(2)
        val home = spec(0)
        // updateFrom takes the count from the matching cart line, and the remaining stock becomes
        // 3 − 2 = 1.
        home.updateFrom(ShoppingCartInfo().add(line).goodsInfoList)
        assertEquals(2, home.count)
        assertEquals(1, home.remainStockNum)
        home.setCount(2)
        home.remainStockNum = 0
        // With no stock left, the SKU reads as out of stock.
        assertTrue(home.isSkuOutOfStock())
    }
}
