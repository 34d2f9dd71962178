package com.telletro.frontkiosk.ui.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText


/**
 * Both labels use SecondaryTitleText, so the dialog's buttons share one text widget.
 */
internal val orderNotesEmptyText: @Composable() (() -> Unit) = {
    SecondaryTitleText(
        title = stringResource(R.string.empty)
    )
}

internal val orderNotesSaveText: @Composable() (() -> Unit) = {
    SecondaryTitleText(
        title = stringResource(R.string.save)
    )
}
