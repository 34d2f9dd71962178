/*
 * Shows an inactivity prompt with a live countdown that calls onYes on its own when it reaches
 * zero. The count lives in remembered state and is decremented once a second by an effect started
 * when the dialog first composes. The text re-reads the count on each tick.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.DialogBaseConfirmSmallBtn
import com.telletro.frontkiosk.ui.style.NormalText
import kotlinx.coroutines.delay

internal val noOperationButtonText: @Composable() (RowScope.() -> Unit) = {
    Text(text = "显示弹窗");
}

/**
 * Starting value of the countdown; at 30 the automatic onYes fires after thirty one-second delays,
 * a little over 30 seconds in practice.
 */
private const val BACK_HOME_SECONDS = 30

/**
 * Nobody has touched the screen for a while: go on ordering (onNo), or cancel the order and go
 * home (onYes), which also happens by itself when the countdown ends.
 */
@Composable
fun DialogNoOperation(onNo: () -> Unit, onYes: () -> Unit) {
    var seconds by remember { mutableIntStateOf(BACK_HOME_SECONDS) }
    // Keyed on Unit, the loop starts once per appearance; if the dialog leaves composition first,
    // for example after onNo, the effect is cancelled and onYes is not called.
    LaunchedEffect(Unit) {
        while (seconds > 0) {
            delay(1000)
            seconds--
        }
        onYes()
    }
    DialogBaseConfirmSmallBtn(
        modifier = Modifier.fillMaxWidth(0.8f),
        title = stringResource(R.string.prompt_no_operation),
        confirmText = stringResource(R.string.go_home),
        cancelText = stringResource(R.string.text_continue),
        dismissOutside = false,
        onConfirm = onYes,
        onDismiss = onNo,
    ) {
        NormalText(modifier = Modifier.padding(vertical = 24.dp), text = stringResource(R.string.back_home_countdown, seconds))
    }
}
