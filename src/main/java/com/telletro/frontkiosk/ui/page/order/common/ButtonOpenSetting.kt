/*
 * Renders a 72 dp MultiClickButton whose click callback calls RouteModel.openSetting().
 */
package com.telletro.frontkiosk.ui.page.order.common

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.widget.MultiClickButton

@Composable
fun ButtonOpenSetting(modifier: Modifier = Modifier) {
    // The fixed 72 dp size is appended after whatever modifier the caller passes.
    MultiClickButton(modifier = modifier.size(72.dp), onClick = {
        RouteModel.openSetting()
    })
}
