package com.telletro.frontkiosk.data.entity

/** Upsell switches of the shop (cloud API); 1 means on. */
data class UpsellSettings(
    val enable: Int = 0,
    val kioskEnable: Int = 0,
    /** show the upsell page before checkout (show type 1) */
    val kioskCheckoutBefore: Int = 0,
    /** show the upsell page on checkout (show type 2) */
    val kioskOnCheckout: Int = 0
)
