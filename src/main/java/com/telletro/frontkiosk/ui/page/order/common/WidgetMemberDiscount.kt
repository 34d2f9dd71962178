/*
 * Draws the coupon and points rows of the confirm page. Both show only values already on the
 * OrderConfirmInfo passed in and send changes to the shared confirm model through useCoupon and
 * usePoints. No discount is worked out here. A null memberInfo marks a guest, and for a guest a
 * tap changes nothing.
 */
package com.telletro.frontkiosk.ui.page.order.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import com.telletro.frontkiosk.ui.dialog.DialogPointAndCoupon
import com.telletro.frontkiosk.ui.style.WidgetCheckBox
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.WidgetLabelAndInfo

/**
 * The coupon row of the confirm page: the coupon's discount, or "apply coupon", which opens the
 * member's coupons to pick one; a tap on a used coupon takes it off.
 */
@Composable
fun WidgetCouponDiscount(modifier: Modifier, memberInfo: MemberInfoVo?, confirmInfo: OrderConfirmInfo, labelSize: Int, infoSize: Int) {
    val confirmModel = SingletonFactory.confirmModel
    val coupons by confirmModel.allCouponListState.collectAsState()
    val pointsSetting by confirmModel.pointsSetting.collectAsState()
    var choose by remember { mutableStateOf(false) }
    WidgetLabelAndInfo(
        modifier.silenceClick { if (confirmInfo.coupon != null) confirmModel.useCoupon(null) else choose = memberInfo != null },
        stringResource(R.string.coupon),
        if (confirmInfo.coupon != null) "-$${confirmInfo.couponDiscount}" else stringResource(R.string.apply_coupon),
        labelSize.sp, infoSize.sp
    )
    // Both conditions are needed: if memberInfo becomes null while the picker is open, such as
    // after logout, the dialog stops being drawn.
    if (choose && memberInfo != null) {
        // Dismiss only closes; the logout callback logs the member out; picking a coupon applies
        // it and then closes the picker.
        DialogPointAndCoupon(memberInfo, pointsSetting, coupons.list, { choose = false }, { confirmModel.logout() }) {
            confirmModel.useCoupon(it)
            choose = false
        }
    }
}

/** The points row of the confirm page: a tap pays with as many of the member's points as the order takes, or none again. */
@Composable
fun WidgetPointsDiscount(modifier: Modifier, memberInfo: MemberInfoVo?, confirmInfo: OrderConfirmInfo, labelSize: Int, infoSize: Int) {
    val confirmModel = SingletonFactory.confirmModel
    // Points count as used whenever usePoints is above zero; a tap sends the opposite, so tapping
    // again turns points off.
    val used = confirmInfo.usePoints > 0
    WidgetLabelAndInfo(
        modifier.silenceClick { if (memberInfo != null) confirmModel.usePoints(!used) },
        stringResource(R.string.use_your_points),
        if (used) "-$${confirmInfo.pointsDiscount}" else stringResource(R.string.your_points_balance, memberInfo?.points ?: 0),
        labelSize.sp, infoSize.sp
    ) { WidgetCheckBox(text = "", checked = used) }
}
