package com.telletro.frontkiosk.data.entity

/** The member logged in for the current order. */
data class MemberInfoVo(
    val mobile: String? = null
)
