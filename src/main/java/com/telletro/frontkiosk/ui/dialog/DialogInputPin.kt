package com.telletro.frontkiosk.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText

/**
 * No receiver scope, so it fits slots typed as () -> Unit.
 */
internal val inputPinConfirmText: @Composable() (() -> Unit) = {
    SecondaryTitleText(
        title = stringResource(R.string.btn_confirm)
    )
}
