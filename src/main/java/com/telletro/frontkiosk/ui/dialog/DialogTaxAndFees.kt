package com.telletro.frontkiosk.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText

/**
 * Shares R.string.btn_confirm with the PIN dialog's confirm label.
 */
internal val taxAndFeesConfirmText: @Composable() (() -> Unit) = {
    SecondaryTitleText(
        title = stringResource(R.string.btn_confirm)
    )
}
