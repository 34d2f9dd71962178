package com.telletro.frontkiosk.ui.page.customer.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.colorTextMain
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.util.DigitalTools

/**
 * The member entry of a page head: "log in" without [loginInfo], else the member's name (or phone)
 * and, when the shop's points are on, the balance. A tap calls dialogFlag(true) to log in, or
 * dialogFlag(false) for the member's points and coupons.
 */
@Composable
fun WidgetLogin(
    loginInfo: MemberInfoVo?,
    pointsSetting: PointsSettingVO?,
    contentColor: Color = colorTextMain,
    dialogFlag: (Boolean) -> Unit,
) {
    Row(
        Modifier.silenceClick { dialogFlag(loginInfo == null) },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        SimpleImage(20.dp, R.drawable.v_ic_user_login)
        if (loginInfo == null) {
            BoldText(text = stringResource(R.string.label_member_login_register), color = contentColor, fontSize = size13sp)
        } else Column {
            BoldText(
                text = loginInfo.realName?.takeIf { it.isNotBlank() } ?: DigitalTools.formatPhoneNumber(loginInfo.mobile.orEmpty()),
                color = contentColor, fontSize = size13sp
            )
            if (pointsSetting?.isPointsEnable == true) {
                NormalText(text = stringResource(R.string.your_points_balance, loginInfo.points), color = contentColor, fontSize = size11sp)
            }
        }
    }
}
