/*
 * Shows a dialog for choosing which device handles printing, seeded with the model's current print
 * device and listing every device the model holds in allPrintDevice. The pick is kept in local
 * state until Save, which passes it to updatePrintDevice and closes the dialog. ItemPosDevice
 * draws each device card: its printers on the left, its device name and serial suffix on the
 * right. Tapping the highlighted card clears the pick, so Save can store null.
 */
package com.telletro.frontkiosk.ui.page.setting.component

import android.text.TextUtils
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrivex.clientlib.entity.DeviceEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.DialogBaseConfirmSmallBtn
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.BBoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.size10sp
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.getScreenHeight
import com.telletro.frontkiosk.ui.style.yellowBorder
import com.telletro.frontkiosk.ui.style.grayCorner
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalMargin

/**
 * Renders the dialog full screen on a white background with a no-op dismiss and logs the result of
 * getScreenHeight(1f).
 */
@Composable
private fun DialogSelectPrintDevicePrev() {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ){
        DialogSelectPrintDevice{

        }
        Log.d("AAAA", "DialogSelectPrintDevicePrev: "+getScreenHeight(1f))
    }
}


@Composable
fun DialogSelectPrintDevice(onDismiss: () -> Unit) {
    val model = LocalSettingModel.current
    val printDevice by model.printDevice.collectAsState()
    // remember has no key, so the pick is seeded from printDevice only on first composition; if
    // the model's value changes while the dialog is open, the local pick does not follow.
    var curPrintDevice by remember { mutableStateOf<DeviceEntity?>(printDevice) }
    val allDeviceList by model.allPrintDevice.collectAsState()
    // The store host's device list is asked for each time the dialog opens.
    LaunchedEffect(Unit) { model.getPrintDeviceList() }
    // Save writes curPrintDevice even when it is null after a deselect; dismissing any other way
    // skips updatePrintDevice, so the model keeps its old device.
    DialogBaseConfirmSmallBtn(
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .fillMaxHeight(0.7f),
        title = stringResource(R.string.pls_printer),
        confirmText = stringResource(R.string.save),
        onConfirm = {
            model.updatePrintDevice(curPrintDevice)
            onDismiss() }, onDismiss = onDismiss
    ) {
        // weight(1f) lets the list take the height the dialog leaves between its title and button
        // and scroll inside it.
        LazyColumn(
            modifier = Modifier
                .padding(vertical = 17.dp)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Cards match the pick by id rather than by instance, so a freshly fetched list still
            // highlights the saved device; when the pick is null, no card is highlighted.
            items(allDeviceList) { deviceEntity ->
                ItemPosDevice(
                    entity = deviceEntity,
                    isSelect = deviceEntity.id == curPrintDevice?.id,
                    onClickListener = { deviceEntity ->
                        curPrintDevice = deviceEntity
                    }
                )
            }
        }
    }
}

@Composable
private fun ItemPosDevice(
    modifier: Modifier = Modifier,
    entity: DeviceEntity,
    isSelect: Boolean,
    onClickListener: (DeviceEntity?) -> Unit
) {
    // The border is the only visual mark of selection: yellow for the picked card, gray for the
    // rest.
    Box(
        modifier = if (isSelect) {
            modifier.yellowBorder(8.dp)
        } else {
            modifier.grayCorner(8.dp)
        }
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .silenceClick {
                // Acts as a toggle: tapping an unselected card selects it, and tapping the
                // selected one reports null instead of the entity.
                if (!isSelect){
                    onClickListener(entity)
                }else{
                    onClickListener(null)
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // --- 左侧：打印机列表 ---
            Column(
                modifier = Modifier.padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // A device whose printer list is null shows no printer rows and only its name and
                // serial.
                entity.printerEntityList.orEmpty().forEach{ printerEntity ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        SimpleImage(12.dp,R.drawable.v_ic_printer)
                        // 打印机名字加 widthIn 限制，防止名字太长把右侧挤烂
                        BBoldText(
                            modifier = Modifier.widthIn(max = 100.dp),
                            text = printerEntity.name,
                            fontSize = size11sp,
                            color = color333,
                            maxLines = 3
                        )
                        // printerType 2 shows the built-in label instead of an address; any other
                        // type shows its IP, or the not-set label when the IP is null or empty.
                        NormalText(
                            text = if (printerEntity.printerType == 2){
                                stringResource(R.string.built_in_printer)
                            }else{
                                if (TextUtils.isEmpty(printerEntity.printerIp)) stringResource(R.string.not_set) else printerEntity.printerIp
                            },
                            fontSize = size10sp,
                            color = color666
                        )
                    }

                }
            }
            // Keeps at least 20dp between the printer column and the device column, even when
            // HorizontalFill has no room left to add.
            HorizontalMargin(20.dp)
            // 柔性填充，自动推开左右部分
            HorizontalFill()
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // A null device name is shown as an empty line; the 80dp width cap wraps long
                // names to at most four lines.
                NormalText(
                    modifier = Modifier.widthIn(max = 80.dp),
                    text = entity.realDeviceName ?: "",
                    fontSize = size10sp,
                    color = color666,
                    maxLines = 4,
                )
                // Only the serial's last four characters are shown, e.g. "SN00912345" gives
                // "2345"; a serial shorter than four characters is shown whole.
                NormalText(
                    text = entity.serialNumber.takeLast(4),
                    fontSize = size10sp,
                    color = color666
                )
            }
        }
    }
}
