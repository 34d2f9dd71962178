/*
 * Lines are compared by identity (===) throughout, so two GoodsSpecInfo objects of the same dish
 * stay separate unless add or replace merges them by feature. add and replace change the matched
 * line's count in place with setCount and then wrap the list in a new cart, so the change lives in
 * a shared object. The totals fold each line's own rounded prices.
 */
package com.telletro.frontkiosk.data.entity

import java.math.BigDecimal

/**
 * The cart: its lines in the order they were added. Every change returns a new ShoppingCartInfo
 * (equality is identity), so a state holder emits even when the lines are the same objects.
 */
class ShoppingCartInfo(val goodsInfoList: List<GoodsSpecInfo> = emptyList()) {

    /** Number of items: the counts of all lines. */
    val count: Int
        get() = goodsInfoList.sumOf { it.count }

    val isEmpty: Boolean
        get() = goodsInfoList.isEmpty()

    /** Same as [isEmpty], for the callers that call it. */
    @JvmName("isEmptyCall")
    fun isEmpty(): Boolean = isEmpty

    val totalPrice: BigDecimal
        get() = goodsInfoList.fold(BigDecimal.ZERO) { acc, it -> acc + it.totalPrice }

    val totalPriceAfterDiscount: BigDecimal
        get() = goodsInfoList.fold(BigDecimal.ZERO) { acc, it -> acc + it.totalPriceAfterDiscount }

    /** The spend-free gift in the cart, if any. */
    val withSpendFree: GoodsSpecInfo?
        get() = goodsInfoList.firstOrNull { it.isSpendFree() }

    fun isUseSpendFree(): Boolean = goodsInfoList.any { it.isSpendFree() }

    /**
     * The cart after [spec]'s count changed: a line at 0 leaves the cart, a line not yet in the cart
     * joins it. [isSingle] tells a change from the menu (true) from one on a cart line (false); both
     * act on the line [spec] itself.
     */
    fun update(spec: GoodsSpecInfo, isSingle: Boolean = true): ShoppingCartInfo {
        // An identity check: a copy that looks equal to a cart line is treated as a new line.
        val inCart = goodsInfoList.any { it === spec }
        val list = when {
            // A count at or below 0 removes the line; when it was not in the cart, the list stays
            // as it is.
            spec.count <= 0 -> goodsInfoList.filter { it !== spec }
            // A line already in the cart had its count changed on the same object, so the list is
            // kept and only the wrapper is new.
            inCart -> goodsInfoList
            else -> goodsInfoList + spec
        }
        return ShoppingCartInfo(list)
    }

    /**
     * The cart with [spec] added: its count goes onto the line of the same dish (same feature, both
     * gifts or both not), else it becomes a new line.
     */
    fun add(spec: GoodsSpecInfo): ShoppingCartInfo {
        // Nothing is added, but a new wrapper is still returned.
        if (spec.count <= 0) return ShoppingCartInfo(goodsInfoList)
        val same = goodsInfoList.firstOrNull { it.sameLineAs(spec) }
        if (same == null) return ShoppingCartInfo(goodsInfoList + spec)
        // The existing line takes the sum and the passed spec is not stored, so later edits to it
        // do not reach the cart.
        same.setCount(same.count + spec.count)
        return ShoppingCartInfo(goodsInfoList)
    }

    /** The cart with [newSpec] in place of the line [sourceSpec]; merged into another line of the same dish. */
    fun replace(newSpec: GoodsSpecInfo, sourceSpec: GoodsSpecInfo): ShoppingCartInfo {
        // The source line is left out first, so it cannot match itself.
        val rest = goodsInfoList.filter { it !== sourceSpec }
        val same = rest.firstOrNull { it.sameLineAs(newSpec) }
        // When the edited dish now matches another line, that line grows and the source line goes;
        // example: editing a line of 2 into the picks of an existing line of 1 leaves one line of
        // 3.
        if (same != null) {
            same.setCount(same.count + newSpec.count)
            return ShoppingCartInfo(rest)
        }
        // The new line takes the source's old position, or the end when the source was not in the
        // cart; a count of 0 only deletes the source.
        val index = goodsInfoList.indexOfFirst { it === sourceSpec }
        val list = rest.toMutableList()
        if (newSpec.count > 0) list.add(if (index < 0) list.size else index, newSpec)
        return ShoppingCartInfo(list)
    }

    /** The cart without the lines in [list]. */
    fun remove(list: List<GoodsSpecInfo>): ShoppingCartInfo =
        ShoppingCartInfo(goodsInfoList.filter { line -> list.none { it === line } })

    /**
     * A gift and a paid line of the same dish stay apart, so the gift keeps its free price.
     */
    private fun GoodsSpecInfo.sameLineAs(other: GoodsSpecInfo): Boolean =
        feature == other.feature && isSpendFree() == other.isSpendFree()
}
