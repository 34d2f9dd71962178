/*
 * Pairs a SKU with its remaining stock, which callers compute, to tell whether it can still be
 * picked.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.SkuEntity

/** A SKU with what is left of its stock after the cart's lines of it (can go below 0). */
data class SkuEntityInfo(
    val skuEntity: SkuEntity,
    val remainStockNum: Int
) {
    /**
     * A SKU without a stock limit is never out, whatever remainStockNum says.
     */
    val isCurOutOfStock: Boolean
        get() = skuEntity.limitStock() && remainStockNum <= 0
}
