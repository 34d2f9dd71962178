package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver matches the content slot of Material3 buttons.
 */
internal val dialogConfirmButtonText: @Composable() (RowScope.() -> Unit) = {
    Text(text = "显示")
}
