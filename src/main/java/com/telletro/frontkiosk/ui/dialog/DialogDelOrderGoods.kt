package com.telletro.frontkiosk.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText

/**
 * A single top-level lambda, so recompositions reuse the same instance.
 */
internal val continueDeletionText: @Composable() (() -> Unit) = {
    SecondaryTitleText(
        title = stringResource(R.string.continue_deletion)
    )
}

/**
 * The text resolves at composition time and follows the current locale.
 */
internal val notDeleteText: @Composable() (() -> Unit) = {
    SecondaryTitleText(
        title = stringResource(R.string.not_delete)
    )
}
