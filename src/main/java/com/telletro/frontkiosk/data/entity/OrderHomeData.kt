/*
 * Builds the home page's list model: each GoodsInfoWrapper interleaves Type heads and Goods items
 * in a goodsList typed as Any, so the helpers pick out Goods by a type check. The GoodsSpecInfo
 * objects inside are changed in place by reset. OrderHomeDataWrapper.clone only puts a new outer
 * object around the same pages so that observers fire. The lookups scan the pages in order and
 * return the first match.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.CategoryEntity
import com.telletro.frontkiosk.ui.widget.ItemHolder
import com.telletro.frontkiosk.ui.widget.ItemType

/** A category's head in a menu page; position is its tab. */
data class Type(override val position: Int, override val type: ItemType, val category: CategoryEntity) : ItemHolder

/** A goods of a menu page, under the category tab at position. */
data class Goods(override val position: Int, override val type: ItemType, val goodsSpec: GoodsSpecInfo) : ItemHolder

/**
 * One top menu's page: its category heads (types) and, in order, each head followed by its goods.
 */
class GoodsInfoWrapper(val menuId: String, val types: List<Type>, val goodsList: List<Any>) {

    /**
     * Anything in goodsList that is not a Goods, such as a category head, is skipped.
     */
    fun forEachGoodsSpec(block: (GoodsSpecInfo) -> Unit) {
        goodsList.forEach { if (it is Goods) block(it.goodsSpec) }
    }

    /** Takes every goods of the page back to no cart count and full stock. */
    fun reset() = forEachGoodsSpec { it.updateFrom(emptyList()) }
}

/**
 * The menu pages of the home page. Without top menus there is one page, under menu id "-1".
 */
class OrderHomeDataWrapper(val hasMenu: Boolean = false, val dishInfoList: List<GoodsInfoWrapper> = emptyList()) {

    /** A new wrapper of the same pages, so a StateFlow update is seen. */
    fun clone() = OrderHomeDataWrapper(hasMenu, dishInfoList)

    /** Every page taken back to an empty cart. */
    fun reset(): OrderHomeDataWrapper {
        // The specs are changed in place first; the returned clone holds the same page objects and
        // exists only so a state update is emitted.
        dishInfoList.forEach { it.reset() }
        return clone()
    }

    /**
     * A lazy sequence, so the find functions stop at the first match instead of walking every
     * page.
     */
    private fun allGoods(): Sequence<Goods> = dishInfoList.asSequence().flatMap { it.goodsList }.filterIsInstance<Goods>()

    fun findGoods(goodsId: String): Goods? = allGoods().firstOrNull { it.goodsSpec.goodsEntity.goodsId == goodsId }

    /**
     * Matches on the SKU id, so a goods with several SKUs is found only through the SKU its entry
     * was built with.
     */
    fun findGoodsBySpecId(specId: String): Goods? = allGoods().firstOrNull { it.goodsSpec.skuEntity.skuId == specId }

    /** The page holding goodsId. */
    fun findPage(goodsId: String): GoodsInfoWrapper? =
        dishInfoList.firstOrNull { page -> page.goodsList.any { it is Goods && it.goodsSpec.goodsEntity.goodsId == goodsId } }

    /** The page of the top menu menuId; an empty page when it has none. */
    fun getInfoPage(menuId: String): GoodsInfoWrapper =
        dishInfoList.firstOrNull { it.menuId == menuId } ?: GoodsInfoWrapper(menuId, emptyList(), emptyList())
}
