/*
 * Wraps an AttrEntity with a mutable pick count, so picks can change in place or through copy.
 */
package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.AttrEntity

/** One choice of a tag inside a goods spec and how many of it the customer picked. */
data class SpecAttrInfo(
    val attrEntity: AttrEntity,
    var count: Int = 0
) {
    /**
     * Stock comes from AttrEntity.hasStock, not from the count.
     */
    fun isAttrOutOfStock(): Boolean = !attrEntity.hasStock()
}
