/*
 * Carries merchant details as an immutable Parcelable value that can pass between Android
 * components.
 */
package com.evrivex.clientlib.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field has a default, so an empty constructor call gives null strings and pinCodeLength 4.
 */
@Parcelize
data class MerchantInfoBean(
    val msn: String? = null,

    // 商户号
    val shopId: String? = null,

    // 商户名称
    val shopName: String? = null,

    // logo
    val shopIcon: String? = null,

    // 密码长度
    val pinCodeLength: Int = 4
) : Parcelable
