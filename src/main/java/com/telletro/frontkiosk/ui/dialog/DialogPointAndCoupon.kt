/*
 * Displays a member's benefits in a 480dp dialog: a header with greeting, log-out and close
 * controls, an optional points line, and a scrollable list of coupons. Two internal composable
 * values supply the log-out label and the coupon card background. The background is typed as a
 * LazyItemScope extension, so it can only be invoked inside lazy list item content. All data comes
 * in as parameters; the dialog keeps no state and leaves every action to the caller's callbacks.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.widget.HintText
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose

internal val pointAndCouponLogoutText: @Composable() (() -> Unit) = {
    Text(
        text = stringResource(R.string.logout),
        modifier = Modifier.padding(
            horizontal = 8.dp,
            vertical = 4.dp
        ),
        color = color666,
        fontSize = size11sp
    )
}

internal val pointAndCouponBackground: @Composable() (LazyItemScope.() -> Unit) = {
    Image(
        painter = painterResource(R.drawable.v_bg_points_coupon),
        contentDescription = null,
        modifier = Modifier.size(150.dp)
    )
}

/**
 * The member's benefits: greeting, points balance (when points are on) and usable coupons; a tap on
 * a coupon goes to onCouponClick, log out to onLogout.
 */
@Composable
fun DialogPointAndCoupon(
    memberInfo: MemberInfoVo,
    pointsSetting: PointsSettingVO?,
    couponList: List<CouponVo>?,
    onDismiss: () -> Unit,
    onLogout: () -> Unit,
    onCouponClick: (CouponVo) -> Unit
) {
    BaseComposeDialog(Modifier.width(480.dp), onDismiss = onDismiss) {
        Column(Modifier.padding(15.dp)) {
            Row {
                // The greeting uses realName, falls back to mobile when realName is null, and to
                // an empty string when both are null.
                SecondaryTitleText(text = stringResource(R.string.home_order_welcome_person, memberInfo.realName ?: memberInfo.mobile.orEmpty()))
                HorizontalFill()
                // Log out calls onLogout first and then onDismiss, so the dialog is also asked to
                // close.
                Box(Modifier.silenceClick { onLogout(); onDismiss() }) { pointAndCouponLogoutText() }
                WidgetClose(onClick = onDismiss)
            }
            // A null pointsSetting hides the points line, as does isPointsEnable() returning
            // false.
            if (pointsSetting?.isPointsEnable() == true) {
                BoldText(text = stringResource(R.string.your_points_balance, memberInfo.points))
            }
            NormalText(modifier = Modifier.padding(top = 12.dp), text = stringResource(R.string.coupon))
            HintText(stringResource(R.string.ps_one_coupon_per_order))
            // Height is capped at 360dp, so longer coupon lists scroll inside the dialog instead
            // of growing it; a null couponList shows no rows.
            LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
                items(couponList.orEmpty()) { coupon ->
                    Box(Modifier.fillMaxWidth().silenceClick { onCouponClick(coupon) }) {
                        // The Box stacks the image and the name, so the name is drawn over the
                        // 150dp background. A tap on the card calls onCouponClick without closing
                        // the dialog.
                        pointAndCouponBackground()
                        BoldText(modifier = Modifier.padding(12.dp), text = coupon.name)
                    }
                }
            }
        }
    }
}
