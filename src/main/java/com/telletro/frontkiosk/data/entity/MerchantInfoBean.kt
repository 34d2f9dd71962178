package com.telletro.frontkiosk.data.entity

/**
 * The merchant as the cloud API returns it (HttpManager/OrderApiService). Not the store host's
 * shop node: that is com.evrivex.clientlib.entity.NodeInfoBean.
 */
data class MerchantInfoBean(
    val shopId: String? = null,
    /** IANA zone of the shop, e.g. "America/New_York" */
    val timeZoneName: String? = null
)
