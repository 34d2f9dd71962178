package com.telletro.frontkiosk.ui.page.customer.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.widget.VerticalMargin

/**
 * Top-level val, so every caller shares one lambda instance rendering EnterOrderExtraInfoScreen.
 */
internal val enterOrderExtraInfoLambda1: @Composable () -> Unit = {
    EnterOrderExtraInfoScreen()
}

/**
 * Needs a ColumnScope receiver, so it can only run inside a Column: title, 4dp gap, then centred
 * 13sp text.
 */
internal val lambda2: @Composable ColumnScope.() -> Unit = {
    BBoldText(text = stringResource(id = R.string.enter_your_info), fontSize = size21sp)
    VerticalMargin(space = 4.dp)
    NormalText(
        text = stringResource(id = R.string.pi_your_info_for_service),
        textAlign = TextAlign.Center,
        fontSize = size13sp
    )
}

/**
 * Needs a RowScope receiver: a plate-number icon 19dp wide, then the order locator label.
 */
internal val lambda3: @Composable RowScope.() -> Unit = {
    SimpleImage(res = R.drawable.v_ic_plate_number, width = 19.dp)
    BoldText(text = stringResource(id = R.string.order_locator), fontSize = size15sp)
}
