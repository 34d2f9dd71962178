package com.evrivex.order.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.telletro.frontkiosk.util.log.LogReportManager

/**
 * Reports foreground and background transitions through LogReportManager whenever the observed
 * owner starts or stops.
 */
class AppLifecycleObserver : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) { //应用回到前台
        super.onStart(owner)
        LogReportManager.uploadLongConnectLog("应用回到前台")
    }

    override fun onStop(owner: LifecycleOwner) { //应用进入后台
        super.onStop(owner)
        LogReportManager.uploadLongConnectLog("应用进入后台")
    }

}
