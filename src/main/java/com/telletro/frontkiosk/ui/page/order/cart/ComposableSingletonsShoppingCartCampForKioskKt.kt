package com.telletro.frontkiosk.ui.page.order.cart

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.size19sp

/**
 * Holds the cart title as one composable lambda, created once in this object, so every caller
 * reuses the same instance.
 */
internal object ComposableSingletonsShoppingCartCampForKioskKt {

    // Cart title text
    internal val `lambda-1`: @Composable () -> Unit = {
        NormalText(
            text = stringResource(
                id = R.string.cart
            ),
            textColor = Color.Black,
            textSize = size19sp,
            fontWeight = FontWeight.W600
        )
    }
}
