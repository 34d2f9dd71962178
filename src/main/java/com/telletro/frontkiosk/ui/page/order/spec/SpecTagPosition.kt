package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInParent
import com.telletro.frontkiosk.data.entity.SpecTagInfo

private class SpecTagPosition(
    private val tagInfo: SpecTagInfo
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        // Bounds are relative to the parent layout, not the window.
        val rect = it.boundsInParent()
        tagInfo.position.set(rect.left, rect.top, rect.right, rect.bottom)
    }
}
