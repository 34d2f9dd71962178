/*
 * Draws a product image slot from a local drawable, cropped to the modifier's bounds; the url
 * parameter is not read.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.telletro.frontkiosk.R

/**
 * An image from a URL. The build has no image loader, so this shows the placeholder in the given
 * modifier for every url; url is kept for the loader that replaces it.
 */
@Composable
fun WidgetNetImage(
    modifier: Modifier = Modifier,
    url: String?,
    @DrawableRes placeholder: Int = R.drawable.v_ic_goods_placeholder,
) {
    // ContentScale.Crop scales the drawable to fill the bounds while keeping its aspect ratio and
    // cuts off the overflow, so the caller's modifier should give a size. With a null
    // contentDescription, accessibility services skip the image.
    Image(
        painter = painterResource(placeholder),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
