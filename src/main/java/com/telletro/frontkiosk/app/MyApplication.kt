/*
 * Sets up the process when it starts. It stores itself in a static reference and adds a process
 * lifecycle observer. It installs the default EventBus with its generated index, then runs setup
 * steps in a fixed order: logging, removal of a leftover APK file, the singleton factory, the HTTP
 * manager, the foreground main service, WebView preloading and USB receiver registration. Logging
 * comes first so that later steps can write errors through LocalLog.
 */
package com.telletro.frontkiosk.app

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import com.evrivex.order.app.AppLifecycleObserver
import com.telletro.frontkiosk.MainService
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.transfer.http.retrofit.HttpManager
import com.telletro.frontkiosk.ui.base.webview.WebViewCacheHolder
import com.telletro.frontkiosk.util.log.LocalLog
import com.telletro.frontkiosk.util.payment1.cardpoint.cardinputdevices.IDTechDeviceManager
import com.telletro.log.LogReport
import java.io.File
import org.greenrobot.eventbus.EventBus

class MyApplication : Application() {

    companion object{
        private const val TAG="MyApplication"
        /**
         * Set in onCreate, and reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var context: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        // This must come before initCache, which reads context.
        context=this

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        // installDefaultEventBus throws if a default bus already exists, so this must run before
        // any EventBus.getDefault() call.
        EventBus.builder().addIndex(MyEventBusIndex()).installDefaultEventBus()


        //初始化
        initLog()

        //如果存在apk安装包的缓存，则需要删除
        initCache()

        //单例工厂初始化
        SingletonFactory.init(this)

        //网络操作类初始化
        HttpManager.init(this)

        //启动主服务
        startMainService()

        //webview 预加载
        WebViewCacheHolder.initWebView(this)

        //IDTech 设备初始化
        IDTechDeviceManager.registerUsbReceiversIfNeeded(this)
    }

    /**
     *
     * 删除apk安装包的缓存
     */
    private fun initCache() {
        val apkPath = SPTools.getApkPath(context)
        // An empty or null saved path means no APK file was recorded. After the delete attempt the
        // path is saved as an empty string, so later starts skip this block whether or not
        // delete() removed the file.
        if (!TextUtils.isEmpty(apkPath)) {
            try {
                val oldFile = File(apkPath)
                oldFile.delete()
                SPTools.saveApkPath(context,"")
            } catch (e: Exception) {
                LocalLog.e(TAG, "delete apk error", e)
            }
        }
    }

    private fun initLog() {
        LocalLog.configure(this) {
            it.prefix = "KK"
        }
        LocalLog.i(TAG, "onCreate: 2026051517-/")

        //LogReport
        val END_POINT = "https://api.kiosk.example/"
        LogReport.init(
            context = this,
            baseUrl = END_POINT,
            appVersionCode = null,
            appChannel = "sys_kiosk",
            isDebug = false,
            maxRetryCount = 2
        )
    }

    private fun startMainService() {
        val serviceIntent = Intent(this, MainService::class.java)
        // From Android 8.0 on, a service started this way must call startForeground shortly after
        // it starts, or the system stops the app.
        startForegroundService(serviceIntent)
    }
}
