/*
 * Shows a titled prompt dialog with a message and a single confirm button, plus a private preview
 * that opens it from a button. WidgetDialog does not own its visibility. The caller keeps a flag
 * and must clear it in onDismissListener, as DialogPrev does with showDialog. Both the header
 * close control and the confirm button run onDismissListener, and the confirm button then also
 * runs onConfirm. The layout is a 330dp-wide column: a header row, a message area of fixed height,
 * then the button.
 */
package com.telletro.frontkiosk.ui.dialog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.BaseComposeDialog
import com.telletro.frontkiosk.ui.style.size14sp
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose

@Composable
private fun DialogPrev() {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.LightGray)
    ) {
        var showDialog by remember {
            mutableStateOf(false)
        }
        Button(onClick = { showDialog = true }) {
            Text(text = "显示")
        }
        if (showDialog) {
            // 弹出Dialog
            WidgetDialog(stringResource(id = R.string.confirm_clear_cart), "", onDismissListener = {
                showDialog = false
            }, onConfirm = {})
        }
    }
}

/**
 * confirmText defaults to the confirm string resource, read in the caller's composition; pass a
 * value to relabel the single button.
 */
@Composable
fun WidgetDialog(
    text: String,
    confirmText: String = stringResource(id = R.string.confirm),
    onDismissListener: () -> Unit,
    onConfirm: () -> Unit = {}
) {
    BaseComposeDialog(modifier = Modifier.width(330.dp), onDismiss = onDismissListener) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(15.dp), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // dialog标题
                SecondaryTitleText(text = stringResource(id = R.string.prompt))
                HorizontalFill()
                // dialog的关闭按钮
                WidgetClose {
                    // The close control only requests dismissal; onConfirm is not called on this
                    // path.
                    onDismissListener()
                }
            }
            // The message area is fixed at 100dp tall whatever the text length, and maxLines = 3
            // cuts longer text at three lines instead of growing the dialog. The Text's own
            // align(Alignment.Center) overrides the box's TopStart, so the message sits centered
            // in that area.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(100.dp), contentAlignment = Alignment.TopStart
            ) {
                // dialog中的文本内容
                Text(
                    text = text,
                    color = Color(0xFF4A4A4A),
                    fontSize = size14sp,
                    maxLines = 3,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 20.dp)
                )
            }
            // onDismissListener runs before onConfirm, so if onConfirm opens another dialog or
            // navigates, the close request has already been issued.
            NormalButton(
                Modifier
                    .height(56.dp)
                    .fillMaxWidth(0.86f), Color.White, RoundedCornerShape(16.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = Color(0xFFE3E6EA)
                ), onClick = {
                    onDismissListener()
                    onConfirm()
                }
            ) {
                SecondaryTitleText(text = confirmText)
            }
        }
    }
}
