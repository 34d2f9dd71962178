package com.telletro.frontkiosk.data.entity

/** What the customer typed during login/registration, kept until the order ends. */
data class MemberInfoCache(
    val username: String = "",
    val realName: String = "",
    val mobile: String = ""
)
