/*
 * Composable dialog shells for the kiosk UI. BaseComposeDialog wraps a platform Dialog in AppTheme
 * and a white Card with 12dp rounded corners. The other dialogs each place a padded Column inside
 * that card, holding a title row, the caller's content and one or two action buttons. The
 * dismissOutside flag only gates the Dialog's own dismiss request; the WidgetClose and cancel
 * buttons call onDismiss directly. No dialog here closes itself, so the caller shows or hides it
 * by composing it or leaving it out.
 */
package com.telletro.frontkiosk.ui.style

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.theme.AppTheme
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalMargin
import com.telletro.frontkiosk.ui.widget.WhiteButton
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.ui.widget.YellowButton

/**
 * Title row with the title on the left and HorizontalFill before WidgetClose. It is centred
 * vertically, while the inline title rows in DialogBaseTitle and SimpleButtonDialog align to the
 * top.
 */
@Composable
fun CommonDialogHead(
    modifier: Modifier = Modifier,
    title: String,
    onDismiss: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BoldText(text = title, color = colorBlack, fontSize = size17sp)
        HorizontalFill()
        WidgetClose(onClick = onDismiss)
    }
}

@Composable
fun BaseComposeDialog(
    modifier: Modifier = Modifier,
    dismissOutside: Boolean = true,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The platform calls onDismissRequest on a back press or a tap outside the card. With
    // dismissOutside false both are ignored, so only the caller's own callbacks can close the
    // dialog.
    Dialog(
        onDismissRequest = {
            if (dismissOutside) {
                onDismiss()
            }
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        AppTheme {
            // The caller's ColumnScope lambda becomes the Card's content, so in the bare base
            // dialog the children stack vertically with no padding.
            Card(
                modifier = modifier,
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(),
                content = content,
            )
        }
    }
}

@Composable
fun DialogBaseTitle(
    modifier: Modifier = Modifier,
    title: String,
    contentPadding: PaddingValues = PaddingValues(),
    dismissOutside: Boolean = true,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // contentPadding is applied to the inner Column and defaults to zero. Without it the title row
    // and content touch the card edges.
    BaseComposeDialog(
        modifier = modifier,
        dismissOutside = dismissOutside,
        onDismiss = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 头部
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                BoldText(text = title, color = colorBlack, fontSize = size17sp)
                HorizontalFill()
                // This close widget calls onDismiss whatever dismissOutside is set to.
                WidgetClose(onClick = onDismiss)
            }

            content()
        }
    }
}

@Composable
fun DialogBaseConfirm(
    modifier: Modifier = Modifier,
    title: String,
    confirmText: String = stringResource(R.string.confirm),
    dismissOutside: Boolean = true,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Unlike DialogBaseTitle, the padding is fixed at 30dp and the header is the shared
    // CommonDialogHead.
    BaseComposeDialog(
        modifier = modifier,
        dismissOutside = dismissOutside,
        onDismiss = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .padding(30.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CommonDialogHead(title = title, onDismiss = onDismiss)

            content()

            // No spacer separates the content from this button, so the content must supply its own
            // bottom gap. The button is 56dp tall and takes 86% of the padded column width.
            YellowButton(
                modifier = Modifier
                    .height(56.dp)
                    .fillMaxWidth(0.86f),
                text = confirmText,
                onClick = onConfirm,
            )
        }
    }
}

/**
 * Same layout as DialogBaseConfirm but with 18dp padding and a 40dp row holding equal cancel and
 * confirm buttons. confirmText and cancelText default to string resources, resolved during
 * composition.
 */
@Composable
fun DialogBaseConfirmSmallBtn(
    modifier: Modifier = Modifier,
    title: String,
    confirmText: String = stringResource(R.string.confirm),
    cancelText: String = stringResource(R.string.cancel),
    dismissOutside: Boolean = true,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    BaseComposeDialog(
        modifier = modifier,
        dismissOutside = dismissOutside,
        onDismiss = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .padding(18.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 头部
            CommonDialogHead(title = title, onDismiss = onDismiss)

            content()

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Cancel calls the same onDismiss as the header's close widget, so the caller
                // cannot tell the two apart.
                WhiteButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    text = cancelText,
                    radius = 8.dp,
                    onClick = onDismiss,
                )

                // Both buttons use weight(1f), so they split whatever width is left after this
                // 12dp gap. For example, a 300dp row leaves 288dp, giving each button 144dp.
                HorizontalMargin(12.dp)

                // 确定按钮
                YellowButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    text = confirmText,
                    radius = 8.dp,
                    onClick = onConfirm,
                )
            }
        }
    }
}

/**
 * There is no dismissOutside parameter, so BaseComposeDialog's default of true always applies and
 * back or outside taps reach onDismiss. onConfirm does not close the dialog by itself.
 */
@Composable
fun SimpleButtonDialog(
    modifier: Modifier = Modifier,
    title: String,
    confirmText: String = stringResource(R.string.confirm),
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The padding is 20dp here, and the confirm button below is 40dp tall with 8dp corners instead
    // of DialogBaseConfirm's 56dp.
    BaseComposeDialog(
        modifier = modifier,
        onDismiss = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 头部
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                BoldText(
                    text = title,
                    color = colorBlack,
                    fontSize = size17sp,
                )
                HorizontalFill()
                WidgetClose(onClick = onDismiss)
            }

            // 内容
            content()

            // 底部
            YellowButton(
                modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth(0.86f),
                text = confirmText,
                radius = 8.dp,
                onClick = onConfirm,
            )
        }
    }
}
