/*
 * Shows the kiosk's idle advertising screen inside a Voyager navigator and turns a tap on it into
 * the start of an order. OrderAd stacks the ad content under a full-screen tap target, with a
 * settings button and a language switch on top. AdContent picks image banners or a video from the
 * current banner setting. A tap refreshes merchant and promotion data through the order model and
 * starts ordering. It then goes to table selection behind a PIN dialog on pad scenes, or to the
 * nav route otherwise.
 */
package com.telletro.frontkiosk.ui.page.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.BannerMode
import com.telletro.frontkiosk.data.entity.BannerSettingVo
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.base.route.SecondaryRoute
import com.telletro.frontkiosk.ui.dialog.DialogInputPin
import com.telletro.frontkiosk.ui.page.order.common.ButtonOpenSetting
import com.telletro.frontkiosk.ui.page.order.home.OrderTableScreen
import com.telletro.frontkiosk.ui.state.localMainModel
import com.telletro.frontkiosk.ui.state.localOrderModel
import com.telletro.frontkiosk.ui.state.localSettingModel
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.widget.WidgetSwitchLanguage
import com.telletro.frontkiosk.ui.widget.banner.BannerWrapper
import com.telletro.frontkiosk.ui.widget.media.ExoMediaPlayer
import com.telletro.frontkiosk.util.log.LocalLog

private const val TAG = "OrderAdPage"

@Composable
fun OrderAdPage() {
    // Hosts OrderScreen in its own Navigator, so that OrderTableScreen can later be pushed through
    // LocalNavigator from the PIN dialog.
    Navigator(screen = OrderScreen())
}

/**
 * Idle advertising screen; a tap anywhere starts a new order.
 */
@Composable
fun OrderAd() {
    val settingModel = localSettingModel.current
    val orderModel = localOrderModel.current
    val settingState by settingModel.settingState.collectAsState()
    var showInputPinDialog by remember {
        mutableStateOf(false)
    }
    Box(modifier = Modifier.fillMaxWidth()) {
        // key() throws away and recreates AdContent's composition whenever refreshBannerKey
        // changes, including its remembered BannerWrapper and video player.
        key(settingModel.refreshBannerKey) {
            AdContent(modifier = Modifier.fillMaxSize(), bannerSetting = settingState.bannerSetting)
        }
        // This box is drawn after the ad, so it sits above it and catches taps across the whole
        // area. The settings button and language switch are drawn later, so they stay clickable on
        // top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .silenceClick {
                    SingletonFactory.newConfirmModel()
                    // The happy-hour and spend-free lists are requested only inside
                    // getOnlineMerchant's callback. Each available list is derived only inside the
                    // callback of its full list.
                    SingletonFactory.mainModel.getOnlineMerchant(true) {
                        orderModel.getHappyHourList { _, _ ->
                            orderModel.getHappyHourAvailableList()
                        }
                        orderModel.getSpendFreeList { _, _ ->
                            orderModel.getSpendFreeAvailableList()
                        }
                    }
                    // These calls run right after getOnlineMerchant is issued and do not wait for
                    // its callback.
                    orderModel.getUpsellSettings()
                    orderModel.startOrdering()
                    // On a pad scene with no table selected yet, a PIN is required before a table
                    // can be chosen. If a table is already set, the tap goes straight to Home.
                    if (settingState.isPadScene()) {
                        if (settingModel.selectTable.value == null) {
                            showInputPinDialog = true
                        } else {
                            RouteModel.navigate(SecondaryRoute.Home)
                        }
                    } else {
                        RouteModel.navigate(SecondaryRoute.Nav)
                    }
                }
        )

        ButtonOpenSetting(
            modifier = Modifier
                .fillMaxWidth(0.25f)
                .aspectRatio(1f)
                .align(Alignment.TopStart)
        )

        WidgetSwitchLanguage(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 10.dp, end = 7.dp),
            settingModel = settingModel
        )

        // The PIN dialog is composed only on pad scenes, which is the only branch where the tap
        // sets showInputPinDialog.
        if (settingState.isPadScene()) {
            val mainModel = localMainModel.current
            val shopInfo by mainModel.shopInfoState.collectAsState()
            val navigator = LocalNavigator.current
            if (showInputPinDialog) {
                val pinCodeLength = shopInfo.pinCodeLength
                // On unlock, table selection is pushed onto the enclosing navigator. If there is
                // no navigator, the dialog just closes.
                DialogInputPin(
                    pinCodeLength = pinCodeLength,
                    onClose = {
                        showInputPinDialog = false
                    },
                    onUnlocked = {
                        navigator?.push(OrderTableScreen(fromAd = true))
                        showInputPinDialog = false
                    }
                )
            }
        }
    }
}

@Composable
private fun AdContent(modifier: Modifier = Modifier, bannerSetting: BannerSettingVo) {
    LocalLog.i("front", "AdContent refresh${bannerSetting}")
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // BannerMode.NONE and any other mode leave only the white background.
        when (bannerSetting.bannerModeOnPlaying) {
            BannerMode.IMAGE -> {
                AdBanner(bannerSetting)
            }

            BannerMode.VIDEO -> {
                AdVideo(bannerSetting)
            }

            BannerMode.NONE -> {
            }
            else -> {

            }

        }
    }
}

@Composable
private fun AdBanner(bannerSetting: BannerSettingVo) {
    val bannerListOnPlaying = bannerSetting.bannerListOnPlaying
    // A single banner is drawn directly as a stretched Image. Any other size, including an empty
    // list, goes to BannerWrapper, and the list is passed to setData as is.
    if (bannerListOnPlaying.size == 1) {
        Image(
            painter = bannerListOnPlaying[0].painter,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
    } else {
        val context = LocalContext.current
        // remember keeps one wrapper for this composition, so update reapplies the interval, data
        // and fade settings to that same view on each recomposition.
        val wrapper = remember { BannerWrapper(context) }
        AndroidView(
            factory = { wrapper },
            modifier = Modifier.fillMaxSize(),
            update = {
                LocalLog.d(TAG, "update wrapper=${wrapper.hashCode()}")
                it.setInterval(bannerSetting.bannerSpeed.interval)
                it.setData(bannerListOnPlaying)
                it.setAlphaChangeEnable(bannerSetting.fadeInOut)
            }
        )
    }
}

@Composable
private fun AdVideo(bannerSetting: BannerSettingVo) {
    // Nothing is drawn when no video is set.
    bannerSetting.bannerVideoOnPlaying?.let {
        ExoMediaPlayer(modifier = Modifier.fillMaxSize(), videoPath = it.path)
    }
}
