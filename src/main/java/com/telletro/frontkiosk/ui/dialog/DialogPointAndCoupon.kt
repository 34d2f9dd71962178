package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.size11sp

/**
 * The padding adds 8dp per side horizontally and 4dp vertically around the label. The alpha byte
 * is FF, so the gray is fully opaque.
 */
internal val pointAndCouponLogoutText: @Composable() (() -> Unit) = {
    Text(
        text = stringResource(R.string.logout),
        modifier = Modifier.padding(
            horizontal = 8.dp,
            vertical = 4.dp
        ),
        color = Color(0xFF666666),
        fontSize = size11sp
    )
}

/**
 * The LazyItemScope receiver limits this to lazy list items. It is decorative, so the description
 * is null, and it is drawn as a fixed 150dp square.
 */
internal val pointAndCouponBackground: @Composable() (LazyItemScope.() -> Unit) = {
    Image(
        painter = painterResource(R.drawable.v_bg_points_coupon),
        contentDescription = null,
        modifier = Modifier.size(150.dp)
    )
}
