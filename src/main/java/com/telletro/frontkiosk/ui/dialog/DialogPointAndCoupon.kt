package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.grayCorner
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.util.DigitalTools

/**
 * The member's benefits: name and phone with logout, the points balance (when the shop's points are
 * on) and the coupons ([coupons] null while loading); a tap on a coupon goes to onAddCouponToCart.
 */
@Composable
fun DialogPointAndCoupon(
    memberVo: MemberInfoVo,
    pointsSettingVO: PointsSettingVO?,
    coupons: List<CouponVo>?,
    dismiss: () -> Unit,
    logout: () -> Unit,
    onAddCouponToCart: (CouponVo) -> Unit,
) {
    BaseComposeDialog(Modifier.width(480.dp), onDismiss = dismiss) {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column {
                    BoldText(text = memberVo.realName.orEmpty(), fontSize = size17sp)
                    NormalText(text = DigitalTools.formatPhoneNumber(memberVo.mobile.orEmpty()))
                }
                // The padding adds 8dp per side horizontally and 4dp vertically around the label.
                Text(
                    text = stringResource(R.string.logout),
                    modifier = Modifier.padding(start = 16.dp).silenceClick { logout(); dismiss() }.padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color(0xFF666666),
                    fontSize = size11sp
                )
                HorizontalFill()
                WidgetClose(onClick = dismiss)
            }
            if (pointsSettingVO?.isPointsEnable == true) {
                BoldText(text = stringResource(R.string.your_points_balance, memberVo.points), color = colorDRed)
            }
            BoldText(text = stringResource(R.string.coupon))
            LazyColumn(Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (coupons.isNullOrEmpty()) item {
                    // Decorative, so the description is null; a fixed 150dp square.
                    Image(painter = painterResource(R.drawable.v_bg_points_coupon), contentDescription = null, modifier = Modifier.size(150.dp))
                }
                items(coupons.orEmpty()) { coupon ->
                    BoldText(Modifier.fillMaxWidth().grayCorner().silenceClick { onAddCouponToCart(coupon) }.padding(16.dp), text = coupon.name)
                }
            }
        }
    }
}
