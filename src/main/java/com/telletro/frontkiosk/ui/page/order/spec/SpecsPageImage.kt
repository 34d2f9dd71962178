package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.ui.widget.WidgetNetImage

private class SpecsPageImage(private val specInfo: GoodsSpecInfo) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Fills the caller's box and clips to 10dp rounded corners; the image source is
        // specInfo.goodsEntity.image.
        WidgetNetImage(
            Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10.dp)),
            specInfo.goodsEntity.image
        )
    }
}
