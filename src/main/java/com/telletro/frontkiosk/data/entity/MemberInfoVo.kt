package com.telletro.frontkiosk.data.entity

/** The member logged in for the current order (cloud API); [points] is the balance. */
data class MemberInfoVo(
    val memberId: String? = null,
    val mobile: String? = null,
    val realName: String? = null,
    val email: String? = null,
    val points: Long = 0
)
