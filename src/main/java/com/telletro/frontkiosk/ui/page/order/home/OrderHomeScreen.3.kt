package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.PointsSettingVO
import com.telletro.frontkiosk.ui.dialog.DialogInputPin
import com.telletro.frontkiosk.ui.dialog.WidgetDialog
import com.telletro.frontkiosk.ui.page.customer.common.WidgetLogin
import com.telletro.frontkiosk.ui.page.customer.component.LoginIntegrationScreen
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.RegisterType
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.color333
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.colorGray
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size16sp
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.VerticalFill
import com.telletro.frontkiosk.ui.widget.WidgetNetImage
import com.telletro.frontkiosk.ui.widget.WidgetSwitchLanguage
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.R

/**
 * Header bar of the order screen. The table name and PIN entry show only in the pad scene. The
 * login widget shows only outside it, and only when member registration is on.
 */
@Composable
private fun OrderHomeHead(
    pointsSetting: PointsSettingVO? = null,
    onLogined: (()-> Unit)? = null,
    onProfile: ()-> Unit
) {
    val orderViewModel = LocalOrderModel.current
    val mainViewModel = LocalMainModel.current
    val settingsModel = LocalSettingModel.current
    val stateUIConfig = settingsModel.settingState.collectAsState()
    // Taken from SingletonFactory rather than a composition local, unlike the other models here.
    val confirmViewModel = SingletonFactory.confirmModel
    val stateDineMethod = confirmViewModel.orderModeState.collectAsState()
    val stateLogin = confirmViewModel.memberInfoState.collectAsState()
    val dineMethod = stateDineMethod.value
    // Runs on every recomposition. The hash codes show whether the same model instances are seen
    // each time.
    LocalLog.d("OrderHomeScreen", "OrderHomeHead: dineMethod=${dineMethod} ; confirmViewModel=${confirmViewModel.hashCode()};settingsModel=${settingsModel.hashCode()};mainModel=${mainViewModel.hashCode()}")
    val stateMch = mainViewModel.shopInfoState.collectAsState()
    val navigator = LocalNavigator.current
    val modifier = Modifier
        .fillMaxWidth()
        .height(80.dp)
        .background(Color.White)
        .padding(12.dp)

    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        WidgetNetImage(
            Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(10.dp)),
            stateMch.value.shopIcon,
            R.drawable.v_ic_shop_placeholder
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
                .fillMaxHeight()
                .padding(vertical = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The order-mode label is resolved through the settings model, so it follows the
            // current language.
            BoldText(text = stringResource(R.string.custom_order, settingsModel.getLanguageOrderType(stateDineMethod.value.method)), fontSize = size16sp)
            if (stateUIConfig.value.isPadScene()) {
                // Remembered inside the pad-scene branch, so the flag is dropped whenever that
                // branch leaves the composition.
                val showInputPinState = remember { mutableStateOf(false) }
                VerticalFill(this)
                BoldText(text = stringResource(R.string.table_name, settingsModel.tableName), fontSize = size11sp, color = color666, modifier = Modifier.silenceClick {
                    showInputPinState.value = true
                })
                // A correct PIN is required before switching to the table screen
                if (showInputPinState.value) {
                    // The dialog takes its PIN length from the shop info.
                    val pinCodeLength = stateMch.value.pinCodeLength
                    // The first lambda handles dismissal. The trailing lambda runs only after a
                    // correct PIN.
                    DialogInputPin(pinCodeLength, {
                        showInputPinState.value = false
                    }) {
                        // With no navigator nothing is pushed, but the dialog still closes.
                        navigator?.push(OrderTableScreen())
                        showInputPinState.value = false
                    }
                }
            }
        }

        if (!stateUIConfig.value.isPadScene() && stateUIConfig.value.memberRegister) {
            WidgetLogin(
                loginInfo = stateLogin.value,
                pointsSetting = pointsSetting,
                dialogFlag = { isLogin ->
                    if (isLogin) {
                        // Login is started with RegisterType.ORDER before the login screen is
                        // pushed.
                        confirmViewModel.startLogin(RegisterType.ORDER)
                        navigator?.push(LoginIntegrationScreen(false, true))
                    } else onProfile()
                })

        }

        // Kept outside the branches above, so the abort dialog flag survives changes of scene.
        val showAbortState = remember { mutableStateOf(false) }

        WidgetSwitchLanguage(Modifier.padding(start = 7.dp), settingsModel, true)

        NormalButton(
            Modifier
                .padding(start = 7.dp)
                .size(34.dp, 34.dp),
            colorGray,
            RoundedCornerShape(22),
            onClick = {
                showAbortState.value = true
            }
        ) {
            BoldText(text = stringResource(id = R.string.abort), color = color333, fontSize = size11sp)
        }
        // Cancel only hides the dialog. Submit calls cancelOrder and leaves the flag as it is.
        if (showAbortState.value) {
            WidgetDialog(title = stringResource(R.string.confirm_abort_order),
                positiveTxt = stringResource(R.string.confirm),
                onCancel = {
                    showAbortState.value = false
                }, onSubmit = {
                    orderViewModel.cancelOrder()
                }
            )
        }
    }
}
