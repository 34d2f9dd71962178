/*
 * Manages a USB card reader through the IDT_NEO2 SDK and a keyboard-style swipe input, and turns
 * both into one result callback. A USB broadcast receiver handles permission, attach and detach
 * events: it requests permission, reconnects, and adds or removes IDTech in the settings payment
 * options. startTransaction stores a one-shot payCallback and starts an EMV transaction. The SDK
 * listener's emvTransactionData, the keystroke timer and the detach path then all report through
 * doPayCallback, which clears the callback after one use. initConnect must have set idtDevice
 * before a transaction can start; otherwise startTransaction reports "109" at once.
 */
package com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent

import androidx.core.content.ContextCompat

import com.idtechproducts.device.Common
import com.idtechproducts.device.IDTEMVData
import com.idtechproducts.device.IDTMSRData
import com.idtechproducts.device.IDT_NEO2
import com.idtechproducts.device.OnReceiverListener
import com.idtechproducts.device.ReaderInfo
import com.idtechproducts.device.ResDataStruct
import com.idtechproducts.device.StructConfigParameters
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.data.entity.PaymentDeviceEnum
import com.telletro.frontkiosk.util.log.LogScene
import com.telletro.frontkiosk.util.log.LogUtil
import com.telletro.frontkiosk.util.payment1.PayInfoLogDataExt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object IDTechDeviceManager {
    const val ACTION_USB_PERMISSION = "com.telletro.frontkiosk.USB_PERMISSION"
    /**
     * Device checks here accept a device when either the vendor id or the product id matches, not
     * only when both match.
     */
    const val VID_IDTECH = 2765
    const val PID_VP3350 = 18000 // 0x4650
    private const val USB_PERMISSION_REQUEST_CODE = 1001

    /**
     * Null until initConnect builds it, and set back to null by disconnect; initConnect returns
     * early while it is non-null, so a new instance is only built after disconnect.
     */
    @SuppressLint("StaticFieldLeak")
    internal  var idtDevice: IDT_NEO2? = null
    /**
     * One-shot result sink: set by startTransaction and cleared after its first call by
     * doPayCallback, as well as by disconnect and cancelTransaction, so a later event has no
     * callback to reach.
     */
    internal  var payCallback:((result: String, payInfo: String, deviceSn: String )->Unit)? = null
    /**
     * Cleared at each startTransaction and filled by emvTransactionData; despite the name, it
     * receives the encrypted tags as well as the unencrypted ones.
     */
    var allUnencryptedTags: MutableMap<String, ByteArray> = HashMap()
    /**
     * Only written by startPay and endPay; callers read it to tell whether a payment is in
     * progress.
     */
    var paying: Boolean = false
    //input
    private var inputCompleteJob: Job? = null
    /**
     * Collects the characters of a keyboard-style swipe until a pause of INPUT_COMPLETE_TIMEOUT
     * ends the input.
     */
    private val idtechInputResult  by lazy { StringBuilder() }
    private const val TAP_MODE = 2
    private const val INPUT_COMPLETE_TIMEOUT = 150L
    /**
     * Window for isLastInputFromIdTech: a recorded device counts only if it was recorded no more
     * than this many milliseconds ago.
     */
    private const val INPUT_TIMEOUT_MS = 100L
    @Volatile private var lastInputTime: Long = 0
    @Volatile private var lastInputDeviceIsIdTech: Boolean = false

    /**
     * For example, recordInputDevice(true) at t=1000 gives true up to t=1100 and false from t=1101
     * on, since only a difference above 100 ms fails the check.
     */
    fun isLastInputFromIdTech(): Boolean {
        if (System.currentTimeMillis() - lastInputTime > INPUT_TIMEOUT_MS) return false
        return lastInputDeviceIsIdTech
    }

    fun recordInputDevice(isIdTech: Boolean) {
        lastInputDeviceIsIdTech = isIdTech
        lastInputTime = System.currentTimeMillis()
    }
    /**
     * Left shift is skipped because card data sent as keystrokes uses it for capital letters, and
     * it would add a character of its own; key-up events are skipped so that each key adds only
     * one character.
     */
    fun keyboardInput(event: KeyEvent?) {
        if( event?.keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            return
        }
        if (event?.action == KeyEvent.ACTION_DOWN) {
            // Keys that have no printable character give unicodeChar 0, so a NUL is appended here;
            // the control-character filter in scheduleInputCompleteCheck removes it again.
            val c = event.unicodeChar.toChar()
            if (idtechInputResult.isEmpty()) {
                Log.i("", "发现刷卡第一个字符")
            }
            idtechInputResult.append(c)
            // 先取消旧的检测任务，再重新计时
            cancelInputCompleteCheck()
            scheduleInputCompleteCheck()
        }
    }

    /**
     * Takes an InputDevice from a key event and matches it on the same vendor-or-product rule used
     * for USB devices.
     */
    fun looksLikeIdtech(ev: InputDevice?): Boolean {
        return ev?.productId == IDTechDeviceManager.PID_VP3350 ||
                ev?.vendorId == IDTechDeviceManager.VID_IDTECH
    }

    fun startPay() {
        // Clearing here drops any characters left over from an earlier swipe, so they cannot end
        // up at the front of this payment's card data.
        idtechInputResult.clear()
        paying = true
    }

    fun endPay() {
        // Cancelling the pending timer means that keys already buffered are not reported after the
        // payment has ended.
        paying = false
        cancelInputCompleteCheck()
    }

    private fun cancelInputCompleteCheck() {
        inputCompleteJob?.cancel()
        inputCompleteJob = null
    }

    // ✅ 定时检测用户输入是否结束
    private fun scheduleInputCompleteCheck() {
        // Runs on the main dispatcher, the same thread keyboardInput is called on, which keeps the
        // buffer reads and clears here in order with the appends.
        inputCompleteJob = MainScope().launch {
            delay(INPUT_COMPLETE_TIMEOUT)
            if (idtechInputResult.isNotEmpty()) {
                val swipedText = idtechInputResult.toString()
                idtechInputResult.clear()
                Log.i("", "接收到的卡号=${swipedText.length}")
                doPayCallback( "000",swipedText.replace(Regex("\\p{Cntrl}"),"").uppercase())
            }
        }
    }


    private fun startOnceBeep() {
        // Sends an empty user-interface control command to the reader; emvTransactionData calls it
        // only for results that carry DUKPT info.
        idtDevice?.device_controlUserInterface(byteArrayOf())
    }

    /**
     * Registered on the application context by registerUsbReceiversIfNeeded; every action it
     * handles ends in reconnect, disconnect or a permission request.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            val action = intent.action
            Log.i("", "usbReceiver.onReceive: action=$action")

            // API 33 added the typed getParcelableExtra, and older releases only have the untyped
            // one.
            val d = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
            }

            when (action) {
                ACTION_USB_PERMISSION -> {
                    // With an immutable PendingIntent the device extra may be missing, so the
                    // device saved by requestUsbPermission is used instead; if neither is there,
                    // nothing reconnects.
                    val grantedDevice: UsbDevice? = if (d == null) {
                        val extras = intent.extras
                        Log.w("", "usbReceiver.onReceive: device is null, action=$action, extras=${extras?.keySet()}")
                        // 兜底：从 pendingPermissionDevice 取
                        if (pendingPermissionDevice != null) {
                            Log.i("", "usbReceiver.onReceive: using pendingPermissionDevice=${pendingPermissionDevice?.deviceName}")
                            pendingPermissionDevice
                        } else {
                            null
                        }
                    } else {
                        d
                    }
                    if (grantedDevice == null) {
                        Log.e("", "usbReceiver.onReceive: cannot get device, returning")
                        return
                    }
                    // The saved device is cleared once it has been used, so a later broadcast
                    // cannot pick up an old device.
                    pendingPermissionDevice = null
                    reconnect(ctx)
                }

                // Any waiting payment gets "109" before the SDK instance is released, and the
                // payment options are then rebuilt from the USB devices that remain.
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    doPayCallback( "109", "")
                    disconnect()
                    resetDeviceList(ctx)
                }

                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    // requestUsbPermission returns true only when permission is already held;
                    // otherwise a request is started, and the reconnect happens later when
                    // ACTION_USB_PERMISSION arrives.
                    if (d != null && requestUsbPermission(ctx, d)) {
                        reconnect(ctx)
                    }
                }
            }
        }
    }

    private var usbReceiverRegistered = false

    // 保存待授权的设备引用（broadcast extra 为 null 时兜底）
    private var pendingPermissionDevice: UsbDevice? = null
    // 保存 Application Context
    private var appContext: Context? = null

    /**
     * Calling this more than once is harmless: after the first registration it only updates
     * appContext and returns.
     */
    fun registerUsbReceiversIfNeeded(context: Context) {
        // 保存 appContext 用于 unregister
        appContext = context.applicationContext

        if (usbReceiverRegistered) {
            // 已注册且 appContext 有效则跳过
            if (appContext != null) {
                Log.i("", "registerUsbReceiversIfNeeded: already registered, skipping")
                return
            }
            // appContext 为 null，先注销旧的
            try {
                appContext?.unregisterReceiver(usbReceiver)
            } catch (e: Exception) {
                Log.i("", "unregisterReceiver error: ${e.message}")
            }
        }
        val filter = IntentFilter().apply {
            addAction(ACTION_USB_PERMISSION)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        }

        // API 34+ 以 RECEIVER_NOT_EXPORTED 注册
        if (Build.VERSION.SDK_INT >= 34) {
            appContext?.registerReceiver(
                usbReceiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            ContextCompat.registerReceiver(
                appContext!!,
                usbReceiver,
                filter,
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        }
        // This flag is the only guard against registering twice, and unregisterUsbReceivers resets
        // it.
        usbReceiverRegistered = true
        Log.i("", "registerUsbReceiversIfNeeded success, context=${appContext?.packageName}")
    }


    /**
     * Unregisters with the same application context that was used to register, and falls back to
     * the one passed in.
     */
    fun unregisterUsbReceivers(context: Context) {
        if (!usbReceiverRegistered) {
            return
        }
        try {
            val ctx = appContext ?: context.applicationContext
            ctx?.unregisterReceiver(usbReceiver)
            usbReceiverRegistered = false
            appContext = null
            Log.i("", "unregisterUsbReceivers success")
        } catch (e: Exception) {
            Log.e("", "unregisterUsbReceivers error: ${e.message}")
            // The state is reset even if unregistering throws, so a later
            // registerUsbReceiversIfNeeded performs a fresh registration.
            usbReceiverRegistered = false
            appContext = null
        }
    }

    /**
     * Reports true at once if an instance exists, whether or not it is still connected; otherwise
     * the instance is built in a main-thread coroutine, so the listener is called after this
     * method returns.
     */
    fun initConnect(context: Context, listener: ((isSuccess:Boolean)->Unit)? ) {
        if(idtDevice != null){
            listener?.invoke(true)
            return
        }
        MainScope().launch(Dispatchers.Main) {
            try {
                val receiverListener = object : OnReceiverListener {
                    override fun swipeMSRData(data: IDTMSRData) {
                        LogUtil.e("IDTechDeviceManager","swipeMSRData")
                    }

                    override fun lcdDisplay(p0: Int, p1: Array<out String?>?, p2: Int) {
                        LogUtil.e("IDTechDeviceManager","lcdDisplay：$p0$p1$p2")
                    }

                    override fun lcdDisplay(
                        p0: Int,
                        p1: Array<out String?>?,
                        p2: Int,
                        p3: ByteArray?,
                        p4: Byte
                    ) {
                        LogUtil.e("IDTechDeviceManager","lcdDisplay2: $p0${p1.contentToString()}$p2${p3.contentToString()}${p4.toInt()}")
                        // When the reader shows "USE CHIP READER", the transaction is cancelled
                        // and "005" is reported. The cancel coroutine clears payCallback only
                        // later, so the "005" call on the next line still reaches the callback.
                        if (p1!=null && p1.isNotEmpty() && p1[0] == "USE CHIP READER"){
                            IDTechDeviceManager.cancelTransaction()
                            IDTechDeviceManager.doPayCallback( "005","")
                        }
                    }

                    override fun ctlsEvent(p0: Byte, p1: Byte, p2: Byte) {
                        LogUtil.e("IDTechDeviceManager","")
                    }

                    override fun emvTransactionData(idtemvData: IDTEMVData?) {
                        LogUtil.e("IDTechDeviceManager","emvTransactionData")
                        if(idtemvData == null) return
                        var withDukptInfo = true
                        // For result 9 the card data comes from msr_cardData; for any other result
                        // the transaction's own encrypted and unencrypted tags are merged. The
                        // unencrypted tags go in second, so they win when a key appears in both.
                        if (idtemvData.result != 9) {// no msr card swiped
                            //save current transaction ALL tags
                            if (idtemvData.encryptedTags != null)
                                allUnencryptedTags.putAll(idtemvData.encryptedTags!!)
                            if (idtemvData.unencryptedTags != null)
                                allUnencryptedTags.putAll(idtemvData.unencryptedTags!!)
                        } else { //normal msr swiped
                            withDukptInfo = false
                            if (idtemvData.msr_cardData.unencryptedTags != null)
                                allUnencryptedTags.putAll(idtemvData.msr_cardData.unencryptedTags)
                        }

                        // For result 4 the transaction is completed with the two-byte buffer and
                        // no result is reported here; a later emvTransactionData call carries the
                        // outcome.
                        if (idtemvData.result == 4) {

                            val buffer = ByteArray(2)
                            buffer[0] = 48
                            buffer[1] = 48
                            idtDevice?.emv_completeTransaction(false,
                                buffer,
                                null,
                                null,
                                null)
                        } else if (idtemvData.result == 16) {
                            // 交易终止，不回调
                        } else {
                            // A beep is only sent for non-swipe results, and only those results
                            // are uppercased in the callback below.
                            if (withDukptInfo) {
                                startOnceBeep()
                            }
                            var tlvString: String? = null
                            // A contactless card reports only its own msr_cardData tags, and an
                            // empty string if there are none. Every other case reports the whole
                            // allUnencryptedTags map. Both go getTagString, then base16Decode,
                            // then processTLVUnencrypted, then getTagString again.
                            if (idtemvData.msr_cardData != null && idtemvData.msr_cardData.isCTLS) {
                                Common.processCTLSData(
                                    idtemvData.msr_cardData.cardData,
                                    idtemvData.msr_cardData,
                                )
                                if (idtemvData.msr_cardData.unencryptedTags != null) {
                                    tlvString =
                                        Common.getTagString(
                                            Common.processTLVUnencrypted(
                                                Common.base16Decode(Common.getTagString(idtemvData.msr_cardData.unencryptedTags))
                                            )
                                        )
                                }
                            } else {
                                tlvString = Common.getTagString(
                                    Common.processTLVUnencrypted(Common.base16Decode(Common.getTagString(allUnencryptedTags)))
                                )

                            }
                            // The result goes out with code "000"; if startTransaction has already
                            // received a result, doPayCallback finds no callback and does nothing.
                            doPayCallback( "000",
                                if (withDukptInfo)tlvString.orEmpty().uppercase() else tlvString.orEmpty()
                            )
                        }
                    }

                    override fun deviceConnected() {
                        LogUtil.e("IDTechDeviceManager","deviceConnected")
                    }

                    override fun deviceDisconnected() {
                        LogUtil.e("IDTechDeviceManager","deviceDisconnected")
                    }

                    override fun timeout(p0: Int) {
                        LogUtil.e("IDTechDeviceManager","timeout")
                    }

                    override fun autoConfigCompleted(p0: StructConfigParameters?) {
                        LogUtil.e("IDTechDeviceManager","autoConfigCompleted")
                    }

                    override fun autoConfigProgress(p0: Int) {
                        LogUtil.e("IDTechDeviceManager","autoConfigProgress")
                    }

                    override fun msgRKICompleted(p0: String?) {
                        LogUtil.e("IDTechDeviceManager","msgRKICompleted")
                    }

                    override fun ICCNotifyInfo(p0: ByteArray?, p1: String?) {
                        LogUtil.e("IDTechDeviceManager","ICCNotifyInfo")
                    }

                    override fun msgBatteryLow() {
                        LogUtil.e("IDTechDeviceManager","msgBatteryLow")
                    }

                    override fun LoadXMLConfigFailureInfo(p0: Int, p1: String?) {
                        LogUtil.e("IDTechDeviceManager","LoadXMLConfigFailureInfo")
                    }

                    override fun msgToConnectDevice() {
                        LogUtil.e("IDTechDeviceManager","msgToConnectDevice")
                    }

                    override fun msgAudioVolumeAjustFailed() {
                        LogUtil.e("IDTechDeviceManager","msgAudioVolumeAjustFailed")
                    }

                    override fun dataInOutMonitor(p0: ByteArray?, p1: Boolean) {
                        LogUtil.e("IDTechDeviceManager","dataInOutMonitor:${p0?.contentToString()}$p1")
                    }

                }

                // Configured for USB with the VP3350 product id. registerListen and the two data
                // commands follow, and their results are not checked before the listener is told
                // success.
                idtDevice = IDT_NEO2(receiverListener, { _ -> }, context)
                idtDevice?.device_setDeviceType(ReaderInfo.DEVICE_TYPE.DEVICE_NEO2_USB, PID_VP3350)
                try {
                    // Wrapped separately so that a failure in setting the generation does not stop
                    // the rest of the setup.
                    idtDevice?.device_setNEOGen(3)
                } catch (e: Throwable) {
                    // 忽略
                }
                idtDevice?.registerListen()
                idtDevice?.device_sendDataCommand("0101",true,"02",ResDataStruct())
                idtDevice?.device_sendDataCommand("0400",true,"", ResDataStruct())
                listener?.invoke(true)
            } catch (e: Exception) {
               LogUtil.e("IDTechDeviceManager","initConnect error: ${e.message}")
                listener?.invoke(false)
            }
        }
    }

    /**
     * Only the first matching USB device is handled: it connects if permission is already held and
     * asks for permission otherwise.
     */
    private fun checkAlreadyConnectedDevices(context: Context) {
        val usb = context.getSystemService(Context.USB_SERVICE) as UsbManager
        for (d in usb.deviceList.values) {
            if (d.productId == PID_VP3350
                || d.vendorId == VID_IDTECH) {
                if (usb.hasPermission(d)) {
                    // 已经拿到授权：直接连接
                    initConnect(context, null)
                } else {
                    // 没有授权：请求授权
                    requestUsbPermission(context, d)
                }
                break
            }
        }
    }

    /**
     * Only the first matching device decides the result: true if it has permission; otherwise the
     * loop breaks, so a second matching device is never checked.
     */
    fun hasValidIDTechUsbDevice(context: Context?): Boolean {
        val usb = context?.getSystemService(Context.USB_SERVICE) as UsbManager
        for (d in usb.deviceList.values) {
            val isIdtech =
                d.productId == PID_VP3350 || d.vendorId == VID_IDTECH
            if (isIdtech) {
                if (usb.hasPermission(d)) {
                    // 已经拿到授权
                    Log.i("", "hasIDTechUsbPermission true")
                    return true
                }
                break
            }
        }
        Log.i("", "hasIDTechUsbPermission false")
        return false
    }
    private fun requestUsbPermission(context: Context?, d: UsbDevice):Boolean {
        Log.i("", "requestUsbPermission 1: device=${d.deviceName}${d.vendorId}, pid=${d.productId}")
        // Returns true early when any IDTech device already has permission, even if it is not the
        // device d passed in.
        if (hasValidIDTechUsbDevice(context)) return true
        Log.i("", "requestUsbPermission 2")
        val usb = context?.getSystemService(Context.USB_SERVICE) as UsbManager
        Log.i("", "requestUsbPermission 3: hasPermission=${usb.hasPermission(d)}")
        if (!usb.hasPermission(d)) {
            @SuppressLint("UnspecifiedImmutableFlag")
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

            // 使用 appContext 创建 PendingIntent
            val ctx = appContext ?: context?.applicationContext ?: run {
                Log.e("", "requestUsbPermission: appContext is null")
                return false
            }
            val permissionIntent = Intent(ACTION_USB_PERMISSION).apply {
                setPackage(ctx.packageName)   // 显式限定包名
                putExtra(UsbManager.EXTRA_DEVICE, d)  // 把 device 放进 intent
            }
            // Because every request uses the same request code and FLAG_UPDATE_CURRENT, a new
            // request replaces the extras of an earlier PendingIntent instead of creating a second
            // one.
            val pendingIntent = PendingIntent.getBroadcast(ctx, USB_PERMISSION_REQUEST_CODE, permissionIntent, flags)
            Log.i("", "requestUsbPermission 4: flags=$flags, package=${ctx.packageName}, requestCode=$USB_PERMISSION_REQUEST_CODE")

            pendingPermissionDevice = d  // 兜底保存
            usb.requestPermission(d, pendingIntent)
            Log.i("", "requestUsbPermission 5: permission requested for device=${d.deviceName}")

        } else {
            Log.i("", "requestUsbPermission: already has permission")
            return true
        }
        // False means a permission request was sent and the result will come back through
        // usbReceiver.
        return false
    }

    /**
     * Makes the IDTech entry in paymentOptions follow hasValidIDTechUsbDevice, and the contains
     * checks keep the list from holding duplicates.
     */
    private fun resetDeviceList(ctx: Context?) {
        if(hasValidIDTechUsbDevice(ctx)){
            if(!SingletonFactory.settingModel.paymentOptions.value.contains(
                    PaymentDeviceEnum.IDTech)){
                SingletonFactory.settingModel.paymentOptions.value.add(
                    PaymentDeviceEnum.IDTech)
            }
            Log.i("","add IDTech")
        }else{
            if(SingletonFactory.settingModel.paymentOptions.value.contains(
                    PaymentDeviceEnum.IDTech)){
                SingletonFactory.settingModel.paymentOptions.value.remove(
                    PaymentDeviceEnum.IDTech)
            }
            Log.i("","remove IDTech")
        }
    }
    /**
     * Connects only when the saved payment device is IDTech, but always brings the payment option
     * list up to date.
     */
    private fun reconnect(ctx: Context) {
        Log.i("","reconnect1")
        val device = PaymentDevice.getPaymentDevice(ctx)
        if (device != null && device.deviceName == PaymentDeviceEnum.IDTech.deviceName) {
            IDTechDeviceManager.initConnect(ctx,null)
            Log.i("","reconnect10")
        }
        resetDeviceList(ctx)
    }


    /**
     * The callback is stored first, so that even the not-connected path below can report "109"
     * through it.
     */
    fun startTransaction(payInfoLogDataExt: PayInfoLogDataExt?,callback: ((result: String, payInfo: String, deviceSn: String)->Unit)?) {
        payCallback = callback
        allUnencryptedTags.clear()
        // When not connected, registerListen is called again before failing, and no log is
        // uploaded on this path.
        if (isConnect() == false){
            IDTechDeviceManager.idtDevice?.registerListen()
            doPayCallback("109","")
            return 
        }
        IDT_NEO2.emv_setAutoCompleteTransaction(true)
        val iStartTrans = doStartTransaction()
        // A null result means idtDevice was null; any non-zero value is also logged as a failure,
        // but the callback is not called in either case.
        if (iStartTrans == null || iStartTrans != 0){
            payInfoLogDataExt?.note += "调用startTransaction失败:$iStartTrans;"
        }else{
            payInfoLogDataExt?.note += "调用startTransaction成功;"
        }
        payInfoLogDataExt?.upload(LogScene.PAY_PROCESSING)
    }
    private fun doStartTransaction():Int? {
        // Starts the transaction with fixed arguments. The returned code is only written to the
        // note by startTransaction, which does not act on it.
        return idtDevice?.device_startTransaction(0.01, 0.0, 0, 10, ByteArray(0))
    }

    /**
     * The callback is cleared after one use, so the first of the listener, keystroke, cancel or
     * detach paths to report wins and later ones do nothing.
     */
    internal fun doPayCallback(code: String, devicedata: String) {
        payCallback?.invoke(code, devicedata, getDeviceSn())
        payCallback = null
    }


    /**
     * Each release step has its own try, so if unregisterListen fails, release still runs and
     * idtDevice is still cleared for the next initConnect.
     */
    fun disconnect(){
        try {
            idtDevice?.unregisterListen()
        } catch (_: Throwable) {
        }
        try {
            idtDevice?.release()
        } catch (_: Throwable) {
        }
        idtDevice = null
        payCallback = null
    }
    fun cancelTransaction() {
        MainScope().launch {
            // The SDK cancel runs on the IO dispatcher; clearing the callback and endPay then run
            // back on the main thread once it returns.
            withContext(Dispatchers.IO) { IDTechDeviceManager.idtDevice?.device_cancelTransaction() }
            payCallback = null
            endPay()
        }
    }
    /**
     * False both when no instance exists and when the SDK reports that the reader is not
     * connected.
     */
    fun isConnect():Boolean{
        val paymentDevice = IDTechDeviceManager.idtDevice
        return paymentDevice != null && paymentDevice.device_isConnected()
    }
    /**
     * Returns an empty string when idtDevice is null, because the builder is then never filled.
     */
    fun getDeviceSn(): String{
        val sb = StringBuilder()
        IDTechDeviceManager.idtDevice?.config_getSerialNumber(sb)
        return sb.toString()
    }
}
