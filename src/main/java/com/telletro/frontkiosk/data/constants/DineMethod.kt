package com.telletro.frontkiosk.data.constants

/**
 * How the customer eats. [method] is the order type the store host stores on an order
 * (OrderInfoBean.type); ALL is a kiosk setting only: both methods are offered.
 */
enum class DineMethod(val method: Int) {
    DINE_IN(1),
    WALK_IN(2),
    ALL(3);

    /** True when this setting offers [method]: ALL offers both. */
    fun isSupported(method: DineMethod): Boolean = this == ALL || method == ALL || this == method

    fun supportAll(): Boolean = this == ALL
}
