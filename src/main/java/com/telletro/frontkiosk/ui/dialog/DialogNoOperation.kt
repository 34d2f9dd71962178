package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * RowScope receiver lets this be passed as a button's content.
 */
internal val noOperationButtonText: @Composable() (RowScope.() -> Unit) = {
    Text(text = "显示弹窗");
}
