package com.telletro.frontkiosk.transfer.http.request

/**
 * Body of the upsell menu request: at most [pageSize] goods for [shopId] and the page [showType]
 * (1 before checkout, 2 on checkout), leaving out [goodsIds] (the goods already in the cart).
 */
data class ReqGetUpsellMenu(
    val pageSize: Int,
    val goodsIds: List<Int>,
    val shopId: Int,
    val showType: Int,
)
