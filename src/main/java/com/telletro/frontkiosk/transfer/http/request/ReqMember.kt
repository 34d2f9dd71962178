package com.telletro.frontkiosk.transfer.http.request

/**
 * Body of the member calls: login code, login, registration, and a paid order's points and coupon
 * ([usePoints] spent, [couponId] used, [amount] in dollars earns points, [orderId] the store host's).
 */
data class ReqMember(
    val shopId: String,
    val mobile: String? = null,
    val captcha: String? = null,
    val realName: String? = null,
    val memberId: String? = null,
    val orderId: String? = null,
    val usePoints: Long = 0,
    val couponId: String? = null,
    val amount: String? = null,
)
