/*
 * Builds the kiosk's device settings page: a scrolling list of setting rows above a fixed footer,
 * all inside a modal bottom sheet layout. Rows read one SettingStateVo from the settings model's
 * state flow and write changes back through updateSetting or dedicated model methods, so the list
 * recomposes when the flow emits. Rows that need a larger editor report a SettingType to the page.
 * The page stores that type and then shows the sheet, and the sheet content picks the matching
 * panel. Several rows are hidden when isPadScene is true, and the home button saves the settings,
 * logs them and returns home.
 */
package com.telletro.frontkiosk.ui.page.setting

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import com.evrivex.clientlib.util.GsonUtil
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.MemberLoginMode
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.data.entity.blurb
import com.telletro.frontkiosk.ui.dialog.DialogInputMinimum
import com.telletro.frontkiosk.ui.page.setting.common.SettingItem
import com.telletro.frontkiosk.ui.page.setting.common.SettingType
import com.telletro.frontkiosk.ui.page.setting.common.WidgetSwitch
import com.telletro.frontkiosk.ui.page.setting.component.DialogSelectPrintDevice
import com.telletro.frontkiosk.ui.page.setting.component.SettingBanner
import com.telletro.frontkiosk.ui.page.setting.component.SettingBusinessTimes
import com.telletro.frontkiosk.ui.page.setting.component.SettingMemberLoginMode
import com.telletro.frontkiosk.ui.page.setting.component.SettingNumberTagTypes
import com.telletro.frontkiosk.ui.page.setting.component.SettingOrderStyle
import com.telletro.frontkiosk.ui.page.setting.component.SettingPayDevice
import com.telletro.frontkiosk.ui.page.setting.component.SettingReceiptMethodStyle
import com.telletro.frontkiosk.ui.page.setting.component.SettingVisitorInfoTypes
import com.telletro.frontkiosk.ui.state.LinkState
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.size13sp
import com.telletro.frontkiosk.ui.style.size15sp
import com.telletro.frontkiosk.ui.style.size16sp
import com.telletro.frontkiosk.ui.style.sizeHint
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.enableVerticalScroll
import com.telletro.frontkiosk.ui.theme.AppTheme
import com.telletro.frontkiosk.ui.widget.TitleText
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.YellowButton
import com.telletro.frontkiosk.util.log.LogReportManager
import com.telletro.frontkiosk.util.log.LogScene
import com.telletro.frontkiosk.util.log.UploadLogEntity
import kotlinx.coroutines.launch

/**
 * Voyager screen used as the root of the settings navigator; its content is only the main settings
 * page.
 */
class SettingScreen : Screen {


    @Composable
    override fun Content() {
        SettingMainPage()
    }




}

/**
 * Design-time preview that reads the same composition locals as the running page.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun LinkedPagePrev() {
    SettingMainPage()
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun SettingMainPage() {
    val navigator = LocalNavigator.current
    val mainModel = LocalMainModel.current
    val settingsModel = LocalSettingModel.current
    // Shop info and link state are collected as Compose state, so a change in either flow
    // recomposes the title and the connection banner.
    val shopInfo by mainModel.shopInfoState.collectAsState()
    val linkState by mainModel.linkState.collectAsState()

    // Holds the editor the sheet should show. It starts as None, for which SettingSheetLayout
    // draws nothing, and it is not reset when the sheet hides, so the last panel stays selected
    // until another row is tapped.
    var settingType by remember { mutableStateOf(SettingType.None) }
    // skipHalfExpanded makes show() go straight to fully expanded. Because sheetGesturesEnabled is
    // false below, the sheet cannot be swiped closed and is hidden through each panel's onDismiss.
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    // show() and hide() are suspend calls, so both the row clicks and onDismiss launch them in
    // this composition-bound scope.
    val coroutineScope = rememberCoroutineScope()
    val shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)

    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetGesturesEnabled = false,
        sheetShape = shape,
        sheetContent = {
            AppTheme {
                // Reads settingType on each recomposition, so the panel switches as soon as a row
                // stores a new type.
                SettingSheetLayout(
                    type = settingType,
                    onDismiss = { coroutineScope.launch { sheetState.hide() } },
                )
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // weight(1F) gives the scrolling list all the height the footer does not take, so
                // the version text and home button stay at the bottom while the list scrolls.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                        .enableVerticalScroll(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Column(
                        modifier = Modifier
                            .padding(20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // orEmpty shows a blank title when the shop name is null.
                        TitleText(text = shopInfo.shopName.orEmpty())
                        NormalText(
                            text = stringResource(R.string.device_setting_tips),
                            color = colorLGray,
                            fontSize = sizeHint,
                            lines = 3,
                        )
                    }

                    // Connection banner spans the full width, outside the 20 dp padded header.
                    WidgetLinkInfo(linkState = linkState)
                    // Order matters here: settingType is set before the sheet is shown, so the
                    // sheet opens with the chosen panel and not the previous one.
                    SettingInfoLayout { type ->
                        settingType = type
                        coroutineScope.launch { sheetState.show() }
                    }
                }

                // Footer sits outside the scrolling column and stays visible.
                Column(
                    modifier = Modifier
                        .padding(bottom = 24.dp)
                        .background(color = Color.White),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Tapping the version text opens About (this screen is the navigator's root).
                    // When there is no navigator, the tap does nothing.
                    NormalText(
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .silenceClick(
                                onClick = NavigateToAbout(navigator),
                            ),
                        text = stringResource(R.string.version, "3.4.27"),
                        fontSize = size13sp,
                    )

                    Spacer(modifier = Modifier.height(12.dp))
                    // Settings are saved before navigating home, so the home screen starts from
                    // the stored values. The current settings are logged as JSON under "config".
                    YellowButton(
                        modifier = Modifier.fillMaxWidth(0.75F),
                        text = stringResource(R.string.go_home),
                        onClick = {
                            settingsModel.saveSetting()
                            LogReportManager.uploadLog(
                                UploadLogEntity.SimpleLog(
                                    LogScene.SETTING,
                                    hashMapOf("config" to GsonUtil.jsonToString(settingsModel.settingState.value))
                                )
                            )
                            mainModel.goHome()
                        },
                    )
                }
            }
        },
    )
}

/** 连接信息 */
@Composable
fun WidgetLinkInfo(linkState: LinkState) {
    val mainModel = LocalMainModel.current
    // connected only picks the label texts; the button's action is chosen by
    // mainModel.isConnected() at the moment of the tap.
    val connected = (linkState is LinkState.Connected)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(color = Color(0xFF3E485C))
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1F) lets the status texts take the width left in the row after the 96 dp button.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Status line shows the normal text for Connected and the abnormal text for every
            // other LinkState.
            NormalText(
                text = stringResource(
                    id = if (connected) {
                        R.string.connect_normal
                    } else {
                        R.string.connect_abnormal
                    },
                ),
                color = Color.White,
                fontSize = size16sp,
            )

            Spacer(modifier = Modifier.height(5.dp))
            // The IP line is shown in every connection state, using linkState.ip.
            NormalText(
                text = stringResource(R.string.current_ip, linkState.ip),
                color = Color.White,
                fontSize = size16sp,
            )
        }

        // When connected, a tap calls doDisConnect; otherwise it calls backToManualConnect.
        Box(
            modifier = Modifier
                .size(96.dp, 40.dp)
                .border(1.dp, colorYellow, RoundedCornerShape(10.dp))
                .silenceClick(
                    onClick = {
                        if (mainModel.isConnected()) {
                            mainModel.doDisConnect()
                        } else {
                            mainModel.backToManualConnect()
                        }
                    },
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The text centers itself with align, so the Box's TopStart alignment has no effect on
            // it.
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(id = if (connected) R.string.disconnect else R.string.reconnect),
                color = colorYellow,
            )
        }
    }
}

/** 配置项目 */
@Composable
fun SettingInfoLayout(onClickListener: (type: SettingType) -> Unit) {
    // Every row reads from this one settingState snapshot and writes back through the model, whose
    // updated flow then recomposes the list.
    val model = LocalSettingModel.current
    val settingState by model.settingState.collectAsState()
    // payDevice is a delegated property, so Kotlin cannot smart-cast it after a null check; this
    // is why the branch below uses the not-null assertion.
    val payDevice: PaymentDevice? by model.payDevices.collectAsState()

    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp)
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // With a device, the row shows its name as the hint and its IP as the value, or an empty
        // string when the IP is null; without one it shows the not-added text. Both rows open the
        // pay-device panel.
        if (payDevice != null) {
            SettingItem(
                title = stringResource(R.string.pay_device),
                hint = payDevice!!.deviceName,
                value = payDevice!!.ipAddress ?: "",
                onClick = { onClickListener.invoke(SettingType.SetPayDevice) },
            )
        } else {
            SettingItem(
                title = stringResource(R.string.pay_device),
                value = stringResource(R.string.not_add),
                onClick = { onClickListener.invoke(SettingType.SetPayDevice) },
            )
        }

        // In the pad scene the minimum amount, tip, member, visitor info and order-locator rows
        // are all hidden.
        if (!settingState.isPadScene) {
            ItemSettingMinimumAmount(model = model, settingState = settingState)

            HorizontalLine()

            // Tip selection writes a copy with only tipSelection changed, so every other field is
            // kept.
            WidgetSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                checked = settingState.tipSelection,
                onCheckedChange = { checked ->
                    model.updateSetting { setting -> setting.copy(tipSelection = checked) }
                },
                content = {
                    NormalText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = R.string.tip_selection),
                        color = color666,
                        fontSize = size15sp,
                    )
                },
            )

            HorizontalLine()

            // Turning registration on changes only memberRegister. Turning it off changes
            // memberLoginMode and memberRegister in one copy, so one state update carries both.
            WidgetSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                checked = settingState.memberRegister,
                onCheckedChange = { checked ->
                    if (checked) {
                        model.updateSetting { setting -> setting.copy(memberRegister = checked) }
                    } else {
                        model.updateSetting { setting ->
                            setting.copy(memberLoginMode = MemberLoginMode.LogInAfterOrdering, memberRegister = checked)
                        }
                    }
                },
                content = {
                    NormalText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = R.string.label_member_login_register),
                        color = color666,
                        fontSize = size15sp,
                    )
                },
            )

            HorizontalLine()

            // The login mode row appears only while member registration is on. Turning
            // registration off hides the row and sets memberLoginMode back to after ordering.
            if (settingState.memberRegister) {
                SettingItem(
                    title = stringResource(R.string.label_member_login_mode),
                    value = stringResource(settingState.memberLoginMode.text),
                    onClick = { onClickListener.invoke(SettingType.SetMemberLoginMode) },
                )
            }

            // With no types the row shows the none text. Otherwise each type's string resource is
            // joined with an ampersand and spaces, e.g. two types give A & B.
            val visitorInfoHint = if (settingState.visitorInfoTypes.isEmpty()) {
                stringResource(R.string.none)
            } else {
                TextUtils.join(
                    " & ",
                    settingState.visitorInfoTypes.map {
                        stringResource(it.text)
                    },
                )
            }

            SettingItem(
                title = stringResource(R.string.visitor_info_required),
                value = visitorInfoHint,
                onClick = { onClickListener.invoke(SettingType.SetCustomerOrder) },
            )

            // Order-locator labels come from getLanguageOrderType with each tag's method, and are
            // joined the same way as the visitor info row.
            val numberTagHint = if (settingState.numberTagTypes.isEmpty()) {
                stringResource(R.string.none)
            } else {
                TextUtils.join(
                    " & ",
                    settingState.numberTagTypes.map {
                        model.getLanguageOrderType(it.method, 10)
                    },
                )
            }

            SettingItem(
                title = stringResource(R.string.order_locator),
                value = numberTagHint,
                onClick = { onClickListener.invoke(SettingType.SetNumberTag) },
            )
        }
        // ALL shows the walk-in and dine-in labels joined by a slash; any other value shows its
        // own method label.
        val dineInMethod = when (settingState.dineMethod) {
            DineMethod.ALL -> {
                "${model.getLanguageOrderType(DineMethod.WALK_IN.method, 10)} / ${
                    model.getLanguageOrderType(
                        DineMethod.DINE_IN.method,
                        10
                    )
                }"
            }

            else -> {
                model.getLanguageOrderType(settingState.dineMethod.method, 10)
            }
        }

        SettingItem(
            title = stringResource(R.string.dining_method),
            value = dineInMethod,
            onClick = { onClickListener.invoke(SettingType.SetOrderMode) },
        )

        // The value is the description resource of the current banner mode.
        SettingItem(
            title = stringResource(R.string.home_background),
            value = stringResource(settingState.bannerSetting.bannerMode.desc),
            onClick = { onClickListener.invoke(SettingType.SetBanner) },
        )

        // The card-only prompt switch is also hidden in the pad scene.
        if (!settingState.isPadScene) {
            WidgetSwitch(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp),
                checked = settingState.isCardOnlyPrompt,
                onCheckedChange = { checked ->
                    model.updateSetting { setting -> setting.copy(isCardOnlyPrompt = checked) }
                },
                content = {
                    NormalText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(id = R.string.card_only),
                        color = color666,
                        fontSize = size15sp,
                    )
                },
            )

            HorizontalLine()
        }

        // The notes, bilingual menu and login captcha switches call their own model methods
        // instead of updateSetting.
        WidgetSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            checked = settingState.enableNotes,
            onCheckedChange = {
                model.enableNotes(it)
            },
            content = {
                NormalText(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = R.string.order_notes),
                    color = color666,
                    fontSize = size15sp,
                )
            },
        )

        HorizontalLine()

        WidgetSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            checked = settingState.bilingual,
            onCheckedChange = {
                model.updateBilingual(it)
            },
            content = {
                NormalText(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = R.string.menu_bilingual),
                    color = color666,
                    fontSize = size15sp,
                )
            },
        )

        HorizontalLine()

        if (!settingState.isPadScene) {
            // An empty value makes this row only an entry point into the business-time panel.
            SettingItem(
                title = stringResource(R.string.business_time_limit),
                value = "",
                onClick = { onClickListener.invoke(SettingType.SetBusinessTime) },
            )
        }


        // An empty list shows the none text. Otherwise each method's text is joined with a spaced
        // slash, e.g. two methods give A / B.
        val receiptHint = if (settingState.receiptsMethods != null &&
            settingState.receiptsMethods.isEmpty()
        ) {
            stringResource(R.string.none)
        } else {
            TextUtils.join(
                " / ",
                settingState.receiptsMethods.map { stringResource(it.text) },
            )
        }

        SettingItem(
            title = stringResource(R.string.receipt_method),
            value = receiptHint,
            onClick = { onClickListener.invoke(SettingType.SetReceiptMethod) },
        )

        // The printer row manages its own dialog instead of using the bottom sheet.
        ItemSelectPrinter()

        WidgetSwitch(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp),
            checked = settingState.isLoginCaptcha,
            onCheckedChange = {
                model.enableLoginCaptcha(it)
            },
            content = {
                NormalText(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = R.string.login_require_captcha),
                    color = color666,
                    fontSize = size15sp,
                )
            },
        )
    }
}

/** 配置内容 */
@Composable
internal fun SettingSheetLayout(type: SettingType, onDismiss: () -> Unit) {
    // Each editor type maps to its panel, and each panel receives onDismiss so it can hide the
    // sheet; None and any other type render nothing.
    when (type) {
        SettingType.SetPayDevice -> {
            SettingPayDevice(onDismiss)
        }

        SettingType.SetOrderMode -> {
            SettingOrderStyle(onDismiss)
        }

        SettingType.SetReceiptMethod -> {
            SettingReceiptMethodStyle(onDismiss)
        }

        SettingType.SetBanner -> {
            SettingBanner(onDismiss)
        }

        SettingType.SetBusinessTime -> {
            SettingBusinessTimes(onDismiss)
        }

        SettingType.SetCustomerOrder -> {
            SettingVisitorInfoTypes(onDismiss)
        }

        SettingType.SetNumberTag -> {
            SettingNumberTagTypes(onDismiss)
        }

        SettingType.SetMemberLoginMode -> {
            SettingMemberLoginMode(onDismiss)
        }

        else -> {}
    }
}

@Composable
private fun ItemSelectPrinter() {
    val settingsModel = LocalSettingModel.current
    val printDevice by settingsModel.printDevice.collectAsState()
    // Dialog visibility lives only in this composable, and the dialog's dismiss sets it back to
    // false.
    var showPrintDeviceDialog by remember { mutableStateOf(false) }
    // The device-name hint appears only when a printer is selected; the value is its blurb, or an
    // empty string when there is none.
    SettingItem(
        title = stringResource(R.string.printer_select),
        hint = if (printDevice == null) null else stringResource(R.string.device_name),
        value = printDevice?.blurb ?: "",
        onClick = { showPrintDeviceDialog = true }
    )
    if (showPrintDeviceDialog) {
        DialogSelectPrintDevice(onDismiss = { showPrintDeviceDialog = false })
    }
}

@Composable
private fun ItemSettingMinimumAmount(
    modifier: Modifier = Modifier,
    model: SettingsModel,
    settingState: SettingStateVo,
) {
    // Turning the switch on only opens this dialog; the stored amount changes only when the dialog
    // confirms.
    var showMinimumAmountDialog by remember { mutableStateOf(false) }

    WidgetSwitch(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp),
        checked = settingState.isLimitOrderAmount,
        onCheckedChange = { isChecked ->
            if (isChecked) {
                showMinimumAmountDialog = true
            } else {
                // Turning the limit off stores "0", the value this row treats as no minimum.
                model.updateSetting { setting -> setting.copy(minimumOrderAmount = "0") }
            }
        },
        content = {
            NormalText(
                modifier = Modifier.weight(1F),
                text = stringResource(R.string.minimum_order_amount),
                color = color666,
                fontSize = size15sp,
            )
            if (settingState.minimumOrderAmount != "0") {
                // Any amount other than "0" is shown with a leading dollar sign, e.g. 15 shows
                // $15.
                BoldText(
                    modifier = Modifier.padding(end = 10.dp),
                    text = "$${settingState.minimumOrderAmount}",
                    fontSize = size15sp,
                )
            }
        },
    )

    if (showMinimumAmountDialog) {
        // The dialog uses the stored amount as its hint. Confirm writes the entered amount and
        // closes the dialog; dismiss closes it and leaves the setting unchanged.
        DialogInputMinimum(
            hint = settingState.minimumOrderAmount,
            onDismiss = { showMinimumAmountDialog = false },
            onConfirm = { amount ->
                model.updateSetting { setting ->
                    setting.copy(minimumOrderAmount = amount)
                }
                showMinimumAmountDialog = false
            }
        )
    }
}
