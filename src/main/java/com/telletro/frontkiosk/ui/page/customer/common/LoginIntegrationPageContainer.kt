package com.telletro.frontkiosk.ui.page.customer.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R

/**
 * Private so the homeIcon of the same name in this package's other file doesn't clash.
 */
private val homeIcon = @Composable {
    Image(
        painter = painterResource(id = R.drawable.v_ic_home),
        contentDescription = null,
        modifier = Modifier.size(14.dp),
    )
}
