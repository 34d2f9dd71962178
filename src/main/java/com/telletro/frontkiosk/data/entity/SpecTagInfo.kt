/*
 * Holds a tag's choices and picks and checks them against the tag's minNum and maxNum, where a
 * maxNum of 0 or less means no upper limit. updateCount and clone both build new attribute objects
 * and copy position into a new RectF, so the result never shares mutable state with its source.
 */
package com.telletro.frontkiosk.data.entity

import android.graphics.RectF
import com.evrivex.clientlib.entity.TagEntity

/**
 * A tag of a goods spec with the customer's picks. Picks change in place (SpecAttrInfo.count) or
 * through [updateCount], which returns a new object so observers see the change. [position] is
 * where the tag is laid out on the detail page (to scroll to it); [warning] marks a tag whose
 * picks are missing.
 */
class SpecTagInfo(
    val tagEntity: TagEntity,
    val attrList: List<SpecAttrInfo> = tagEntity.attrList.orEmpty().map { SpecAttrInfo(it) },
    var warning: Boolean = false,
    val position: RectF = RectF()
) {
    /** Number of picks over all choices. */
    val count: Int
        get() = attrList.sumOf { it.count }

    fun isWarning(): Boolean = warning

    /** Room for one more pick: a tag without maxNum has no upper limit. */
    fun isAddAvailable(): Boolean = tagEntity.maxNum <= 0 || count < tagEntity.maxNum

    /** A single-choice tag is picked in the bottom sheet; others are shown open on the page. */
    fun needFold(): Boolean = tagEntity.isSingle

    /** True when the picks are between minNum and maxNum. */
    fun isCountValid(): Boolean = count >= tagEntity.minNum && (tagEntity.maxNum <= 0 || count <= tagEntity.maxNum)

    /**
     * A new tag with [attrInfo] in place of the choice of the same attribute; in a single-choice
     * tag a pick clears the other choices. The warning goes away.
     */
    fun updateCount(attrInfo: SpecAttrInfo): SpecTagInfo {
        // Example: in a single-choice tag with A at 1 and B at 0, picking B with count 1 gives A 0
        // and B 1; unpicking B with count 0 leaves A as it is.
        val attrId = attrInfo.attrEntity.attrId
        val newList = attrList.map {
            when {
                it.attrEntity.attrId == attrId -> SpecAttrInfo(it.attrEntity, attrInfo.count)
                // Other choices are cleared only for a positive pick, so setting a choice to 0
                // never wipes the rest.
                tagEntity.isSingle && attrInfo.count > 0 -> SpecAttrInfo(it.attrEntity, 0)
                else -> it.copy()
            }
        }
        // The warning resets to false because the tag was just changed; position is copied, so
        // layout writes to the new RectF do not reach the old one.
        return SpecTagInfo(tagEntity, newList, false, RectF(position))
    }

    /** A copy whose picks can change without touching this one. */
    fun clone(): SpecTagInfo = SpecTagInfo(tagEntity, attrList.map { it.copy() }, warning, RectF(position))
}
