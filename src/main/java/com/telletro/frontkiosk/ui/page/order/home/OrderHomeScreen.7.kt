package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.size10sp
import com.telletro.frontkiosk.ui.style.size11sp

/**
 * Marketing badge for a spend-free (gift) setting on the order home screen.
 */
@Composable
private fun MarketingGifi(entity: SpendFreeSettingEntity) {
    val settingModel = LocalSettingModel.current
    // In the English locale both branches read enName, so the fallback below only adds a
    // Chinese-to-English fallback and turns a null enName into "".
    var zhName = if (settingModel.isEnLocal()) entity.enName else entity.zhName
    // Fall back to the English name when the localized one is missing
    if (zhName.isNullOrEmpty()) {
        // When both names are null or empty, the badge shows an empty label instead of failing.
        zhName = entity.enName ?: ""
    }
    // The fixed 36dp height fits two 11sp lines (22sp at default font scale) and the 26dp icon,
    // which leaves 5dp above and below the icon.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .background(Color(0xFFFFECF5), RoundedCornerShape(7.dp))
            .border(
                BorderStroke(1.dp, Color(0xFFFFCCE4)),
                shape = RoundedCornerShape(7.dp)
            )
            ,
        contentAlignment = Alignment.TopStart
    ) {
        // The Row is centered with its own align, so the Box's TopStart has no effect on it. Each
        // child overrides the Row's Top alignment with CenterVertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 5.dp, vertical = 0.dp)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The text is measured first and takes 70% of the row width. SpaceBetween pushes the
            // icon to the far end. Names longer than two lines end in an ellipsis.
            Text(
                text = zhName,
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .align(Alignment.CenterVertically)
                    ,
                color = Color(0xFFF55A56),
                fontSize = size10sp,
                lineHeight = size11sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Image(
                painter = painterResource(R.drawable.ic_marketing_gift),
                contentDescription = null,
                modifier = Modifier
                    .size(26.dp, 26.dp)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * Marketing badge for a happy-hour (coupon) setting on the order home screen.
 */
@Composable
private fun MarketingCoupon(entity: HappyHourSettingEntity) {
    val settingModel = LocalSettingModel.current
    // This uses the same locale choice and fallback as MarketingGifi. Only the colors and the icon
    // differ.
    var zhName = if (settingModel.isEnLocal()) entity.enName else entity.zhName
    // Fall back to the English name when the localized one is missing
    if (zhName.isNullOrEmpty()) {
        zhName = entity.enName ?: ""
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .background(Color(0xFFFFE2E0), RoundedCornerShape(7.dp))
            .border(
                BorderStroke(1.dp, Color(0xFFFFCBC8)),
                shape = RoundedCornerShape(7.dp)
            )
        ,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 5.dp, vertical = 0.dp)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = zhName,
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .align(Alignment.CenterVertically)
                    ,
                color = Color(0xFFF55A56),
                fontSize = size10sp,
                lineHeight = size11sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Image(
                painter = painterResource(R.drawable.ic_marketing_clock),
                contentDescription = null,
                modifier = Modifier
                    .size(26.dp, 26.dp)
                    .align(Alignment.CenterVertically)
            )
        }
    }
}
