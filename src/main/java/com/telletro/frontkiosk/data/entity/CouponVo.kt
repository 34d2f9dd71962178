package com.telletro.frontkiosk.data.entity

/** A member coupon from the cloud API; no caller reads its fields yet. */
class CouponVo
