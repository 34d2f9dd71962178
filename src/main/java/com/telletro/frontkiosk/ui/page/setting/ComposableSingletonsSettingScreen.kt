package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.size15sp

// Label contents for the switch rows on the settings screen.
val lambda1: @Composable RowScope.() -> Unit = {
    NormalText(
        modifier = Modifier.weight(1f),
        text = stringResource(id = R.string.tip_selection),
        textColor = color666,
        textSize = size15sp,
    )
}

/**
 * weight(1f) gives the label all row width left after unweighted siblings, so whatever follows it
 * sits at the row's end.
 */
val lambda2: @Composable RowScope.() -> Unit = {
    NormalText(
        modifier = Modifier.weight(1f),
        text = stringResource(id = R.string.label_member_login_register),
        textColor = color666,
        textSize = size15sp,
    )
}
val lambda3: @Composable RowScope.() -> Unit = {
    NormalText(
        modifier = Modifier.weight(1f),
        text = stringResource(id = R.string.card_only),
        textColor = color666,
        textSize = size15sp,
    )
}
val lambda4: @Composable RowScope.() -> Unit = {
    NormalText(
        modifier = Modifier.weight(1f),
        text = stringResource(id = R.string.order_notes),
        textColor = color666,
        textSize = size15sp,
    )
}

/**
 * stringResource is read during composition, so each label follows the current locale.
 */
val lambda5: @Composable RowScope.() -> Unit = {
    NormalText(
        modifier = Modifier.weight(1f),
        text = stringResource(id = R.string.menu_bilingual),
        textColor = color666,
        textSize = size15sp,
    )
}
/**
 * Keep the color, size and weight matching the other labels so every row lines up.
 */
val lambda6: @Composable RowScope.() -> Unit = {
    NormalText(
        modifier = Modifier.weight(1f),
        text = stringResource(id = R.string.login_require_captcha),
        textColor = color666,
        textSize = size15sp,
    )
}
