package com.telletro.frontkiosk.data.entity

/**
 * The merchant as the cloud API returns it (HttpManager/OrderApiService). Not the store host's
 * shop node: that is com.evrivex.clientlib.entity.NodeInfoBean. Its charges: [serviceFees] on the
 * goods after discounts, [cardFeeRate] (percent) on card payments, [tipRates] (percent) offered.
 */
data class MerchantInfoBean(
    val shopId: String? = null,
    /** IANA zone of the shop, e.g. "America/New_York" */
    val timeZoneName: String? = null,
    val serviceFees: List<ServiceFeeRule>? = null,
    val cardFeeRate: String? = null,
    val tipRates: List<Int>? = null
)

/** A service fee of the shop: [rate] percent, named [name]. */
data class ServiceFeeRule(val name: String = "", val rate: String = "0")
