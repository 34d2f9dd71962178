package com.telletro.frontkiosk.ui.page.customer.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R

private val homeIcon = @Composable {
    // A null description makes screen readers skip this icon; 14dp overrides the drawable's own
    // size.
    Image(
        painter = painterResource(id = R.drawable.v_ic_home),
        contentDescription = null,
        modifier = Modifier.size(14.dp),
    )
}
