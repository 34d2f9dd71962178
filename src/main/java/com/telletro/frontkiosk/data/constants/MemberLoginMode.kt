package com.telletro.frontkiosk.data.constants

import androidx.annotation.StringRes
import com.telletro.frontkiosk.R

/** When the kiosk asks the customer to log in as a member. */
enum class MemberLoginMode(@StringRes val text: Int) {
    LogInBeforeOrdering(R.string.label_member_login_before_order),
    LogInAfterOrdering(R.string.label_member_login_log_in_after_order)
}
