/*
 * One button stands for both states: its color, label and the flag it passes all follow from
 * whether loginInfo is null.
 */
package com.telletro.frontkiosk.ui.page.customer.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.colorLLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.widget.NormalButton

/**
 * The member's place in a page head: without a member a login button (dialogFlag(true)); with one
 * the greeting and, when points are on, the balance (a tap: dialogFlag(false)).
 */
@Composable
fun WidgetLogin(loginInfo: MemberInfoVo?, pointsSetting: PointsSettingVO?, dialogFlag: (Boolean) -> Unit) {
    val isLogin = loginInfo != null
    // Yellow invites login; light grey marks a member already logged in.
    NormalButton(
        Modifier.padding(start = 7.dp).height(34.dp),
        if (isLogin) colorLLGray else colorYellow,
        RoundedCornerShape(22),
        onClick = { dialogFlag(!isLogin) }
    ) {
        Column(Modifier.padding(horizontal = 10.dp)) {
            // Checking loginInfo itself smart-casts it, so the else branch reads its fields
            // without !!; isLogin alone would not.
            if (loginInfo == null) {
                BoldText(text = stringResource(R.string.login_signup), fontSize = size13sp)
            } else {
                // Greets by realName, falling back to mobile, then to an empty string when both
                // are null.
                BoldText(text = stringResource(R.string.home_order_welcome_person, loginInfo.realName ?: loginInfo.mobile.orEmpty()), fontSize = size11sp)
                // The balance is hidden when pointsSetting is null or points are off, though a tap
                // still sends dialogFlag(false).
                if (pointsSetting?.isPointsEnable() == true) {
                    NormalText(text = stringResource(R.string.your_points_balance, loginInfo.points), fontSize = size11sp)
                }
            }
        }
    }
}
