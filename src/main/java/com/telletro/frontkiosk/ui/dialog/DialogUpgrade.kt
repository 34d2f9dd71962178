/*
 * DialogUpgradePage asks whether to install a newer version, and DialogDownloadProgress shows the
 * download; neither closes on an outside tap.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.UpgradeDetail
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.style.DialogBaseConfirmSmallBtn
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetProgress
import androidx.compose.foundation.layout.Column

/** A newer version is out: its notes, later (onDismiss) or upgrade now (onUpgrade). */
@Composable
fun DialogUpgradePage(detail: UpgradeDetail, onDismiss: () -> Unit, onUpgrade: (UpgradeDetail) -> Unit) {
    // The title carries versionName and the body its description; confirm passes the same detail
    // back to onUpgrade.
    DialogBaseConfirmSmallBtn(
        modifier = Modifier.fillMaxWidth(0.7f),
        title = stringResource(R.string.find_new_version, detail.versionName),
        confirmText = stringResource(R.string.now_upgrade),
        cancelText = stringResource(R.string.not_upgrade),
        dismissOutside = false,
        onConfirm = { onUpgrade(detail) },
        onDismiss = onDismiss,
    ) {
        NormalText(modifier = Modifier.padding(vertical = 20.dp), text = detail.description)
    }
}

/** The new version downloading; progress from 0 to 1. */
@Composable
fun DialogDownloadProgress(progress: Float) {
    // onDismiss does nothing, so this dialog goes away only when the caller stops composing it.
    BaseComposeDialog(modifier = Modifier.fillMaxWidth(0.6f), dismissOutside = false, onDismiss = {}) {
        Column(Modifier.padding(24.dp)) {
            SecondaryTitleText(text = stringResource(R.string.apk_fle_downloading))
            // The fraction is scaled to percent for WidgetProgress: 0.42 shows as 42.
            WidgetProgress(Modifier.fillMaxWidth().padding(top = 20.dp), progress * 100)
        }
    }
}
