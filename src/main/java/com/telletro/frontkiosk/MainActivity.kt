/*
 * Hosts the kiosk's Compose UI in a locale-aware context and shares the three singleton models
 * with it through composition locals. It also runs a no-operation timeout: each touch-down
 * restarts it through ScheduleDefine. When the timeout fires away from the home page, while
 * connected and outside the pad scene, a dialog lets the user continue or cancel the order.
 * EventBus payment events pause and resume that timeout. Key events from the card-reader keyboard
 * go to IDTechDeviceManager instead of the system, and lifecycle changes are forwarded to
 * MediaModel.
 */
package com.telletro.frontkiosk

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.activity.addCallback
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import com.telletro.frontkiosk.control.event.EventNoOperationDetectionPause
import com.telletro.frontkiosk.control.event.postEvent
import com.telletro.frontkiosk.control.viewmodel.EventActivityLife
import com.telletro.frontkiosk.control.viewmodel.MediaModel
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.constants.ScheduleDefine
import com.telletro.frontkiosk.ui.base.BaseProcessingActivity
import com.telletro.frontkiosk.ui.base.route.RouteModel
import com.telletro.frontkiosk.ui.dialog.DialogNoOperation
import com.telletro.frontkiosk.ui.state.LocalMainModel
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.util.CheckPermissionUtils
import com.telletro.frontkiosk.util.ext.hideStatusBar
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager
import com.telletro.frontkiosk.util.payment1.codepay.CodePayUnionSdk
import com.telletro.frontkiosk.util.strategy.HandlerTools
import com.telletro.frontkiosk.util.updateLocal
import com.telletro.log.LogReport
import com.telletro.log.data.LogModuleEnum
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseProcessingActivity() {
    companion object {
        private const val TAG = "MainActivity"
    }

    private val mainModel = SingletonFactory.getMainModel()
    private val orderModel = SingletonFactory.getOrderModel()
    private val settingModel = SingletonFactory.getSettingModel()

    /**
     * Held in Compose state so that changing it recomposes SetRealContent and shows or hides the
     * dialog.
     */
    private var showNoOperationDialog by mutableStateOf(false)
    /**
     * Set only by onNoOperationDetectionPause; while it is true, scheduleBackHome returns early,
     * so touches cannot restart the timeout during payment.
     */
    private var suspendNoOperationByPay = false // 支付过程中暂停无操作检测
    /**
     * Runs when the timeout expires; it only raises the dialog flag, and leaves an already open
     * dialog as it is.
     */
    private val noOperationTask = Runnable {
        if (!RouteModel.isInHomePage() && mainModel.isConnected() && !settingModel.isPadScene() && !showNoOperationDialog) { //非首页，连接上了后台，而且不是pad场景，弹出无操作对话框
            showNoOperationDialog = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalLog.d(TAG, "onCreate: this=${hashCode()}")
        hideStatusBar(this)
        initPermission()
        initPayment()
        // The empty callback consumes every back press, so the back button cannot leave the kiosk
        // screen.
        onBackPressedDispatcher.addCallback { // 禁用返回按钮
        }
        LogReport.i(
            LogModuleEnum.OTHER.descriptionZh,
            LogModuleEnum.OTHER.descriptionEn,
            "kiosk应用界面启动",
            LogModuleEnum.OTHER
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalLog.d(TAG, "onDestroy: this=${hashCode()}")
        MediaModel.onLifeCycleChange(EventActivityLife.Destroy(this))
        // Drops the pending timeout task so it is not left queued against this destroyed activity.
        HandlerTools.removeMainTask(noOperationTask)
        releasePayment()
    }

    @Composable
    override fun SetRealContent() {
        val context = LocalContext.current
        val info = settingModel.appLocale.collectAsState().value
        // Rebuilt only when the collected locale or the context changes; copying the current
        // configuration keeps every other field and overrides only the locale.
        val configuration = remember(info, context) {
            Configuration(context.resources.configuration).apply {
                setLocale(info.locale)
                setLocales(LocaleList(info.locale))
            }
        }
        val localizedContext = remember(context, configuration) {
            context.createConfigurationContext(configuration)
        }

        // Inside AppUI, resources resolve in the selected language. The result registry owner is
        // provided explicitly because the replacement context is not the activity.
        CompositionLocalProvider(
            LocalContext provides localizedContext, LocalConfiguration provides configuration, LocalActivityResultRegistryOwner provides this
        ) {
            CompositionLocalProvider( // 以实例方式广播唯一 model 实例
                LocalMainModel provides mainModel,
                LocalOrderModel provides orderModel,
                LocalSettingModel provides settingModel,
            ) { AppUI() }
        }
        // The onNo choice closes the dialog and restarts the countdown; the onYes choice closes it
        // and cancels the current order.
        if (showNoOperationDialog) {
            DialogNoOperation(onNo = {
                showNoOperationDialog = false
                scheduleBackHome()
            }, onYes = {
                showNoOperationDialog = false
                orderModel.cancelOrder()
            })
        }
    }

    private fun initPermission() {
        val missingPermissions = CheckPermissionUtils.checkPermission(this)
        // Asks only for the permissions reported missing, using request code 100; nothing is
        // requested when the list is empty.
        if (missingPermissions.isNotEmpty()) ActivityCompat.requestPermissions(this, missingPermissions, 100)
    }

    private fun initPayment() {
        CodePayUnionSdk.startPairService(this)
    }

    private fun releasePayment() {
        CodePayUnionSdk.unRegister()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val idtechKeyboard = IDTechDeviceManager.looksLikeIdtech(event.device)
        // The device check is recorded for every key event, before any branching.
        IDTechDeviceManager.recordInputDevice(idtechKeyboard) // 在每个KeyEvent都检查是否刷卡键盘的输入
        if (idtechKeyboard) { // 如果是刷卡键盘输入的，不传递给系统做特殊处理
            // Card-reader keys are always consumed by returning true; they reach keyboardInput
            // only while paying and are otherwise dropped.
            if (IDTechDeviceManager.paying) IDTechDeviceManager.keyboardInput(event)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            // Only ACTION_DOWN restarts the countdown, so a tap or swipe counts once; the event is
            // still dispatched normally.
            if (it.action == MotionEvent.ACTION_DOWN) { // 点击界面，重新开始无操作后回到首页倒计时
                scheduleBackHome()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun scheduleBackHome() {
        if (suspendNoOperationByPay) return
        ScheduleDefine.startNoOperationDetection(noOperationTask)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoOperationDetectionPause(event: EventNoOperationDetectionPause) { // 暂停或恢复无操作检测
        // The flag is stored first, so later touches honour it. A pause stops detection outright,
        // and a resume starts a fresh countdown at once.
        suspendNoOperationByPay = event.paused
        Log.i("lnn", "onNoOperationDetectionPause event.paused=${event.paused}")
        if (event.paused) {
            ScheduleDefine.stopNoOperationDetection()
        } else {
            ScheduleDefine.startNoOperationDetection(noOperationTask)
        }
    }

    // region 多语言相关
    override fun attachBaseContext(newBase: Context?) {
        LocalLog.d(TAG, "attachBaseContext: ${newBase?.resources?.configuration?.locales}")
        // The base context is passed through updateLocal before attaching, so the activity's own
        // resources use the chosen locale.
        super.attachBaseContext(newBase?.updateLocal())
    }
    //endregion

    override fun onResume() {
        super.onResume()
        // A resume goes both to the event bus and to MediaModel, while pause and destroy go only
        // to MediaModel.
        postEvent(EventActivityLife.Resume(this))
        MediaModel.onLifeCycleChange(EventActivityLife.Resume(this))
    }

    override fun onPause() {
        super.onPause()
        MediaModel.onLifeCycleChange(EventActivityLife.Pause(this))
    }

}
