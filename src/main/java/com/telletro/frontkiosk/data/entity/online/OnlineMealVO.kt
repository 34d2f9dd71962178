package com.telletro.frontkiosk.data.entity.online

/**
 * An upsell goods from the cloud API; [id] is the goods id, [count] how many the customer picked;
 * name, price and image are what the upsell page shows.
 */
data class OnlineMealVO(
    val id: Int = 0,
    val name: String? = null,
    val price: String? = null,
    val image: String? = null,
    // In the constructor, so a copy with another count is another value (and its state shows).
    var count: Int = 0,
) {
    /** The count after one tap of plus ([isAdd]) or minus; never below 0. */
    fun getCount(isAdd: Boolean): Int = if (isAdd) count + 1 else maxOf(0, count - 1)
}
