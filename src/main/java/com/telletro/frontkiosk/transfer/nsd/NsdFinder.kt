/*
 * Browses the local network for the default service type and filters each found service by its
 * instance name against the shop id or shop name from the cache. Only matching services are
 * resolved, and the service name, host address and port are then passed to the callback from
 * setFinderCallback. The start and stop calls toggle discovery through one atomic flag, and a
 * failed start clears that flag. The callback should be set before start, because services
 * resolved while it is still null are not reported.
 */
package com.telletro.frontkiosk.transfer.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.text.TextUtils
import android.util.Log
import com.telletro.frontkiosk.app.MyApplication
import com.telletro.frontkiosk.data.cache.SPTools
import java.util.concurrent.atomic.AtomicBoolean

class NsdFinder(context: Context) : NsdManager.DiscoveryListener {
    private val mServiceType = NsdConfigure.getDefaultServiceType()
    private val mServiceName = NsdConfigure.BASE_SERVICE_NAME
    private val mNsdManager: NsdManager

    /**
     * True while discovery is running. compareAndSet turns a repeated start or stop into a no-op.
     */
    private val isRegister = AtomicBoolean(false)

    var mShopId = ""
    var mShopName = ""

    /**
     * Stays null until setFinderCallback is called.
     */
    private var callback: ((String, String, Int) -> Unit)? = null

    init {
        mNsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        checkShopInfo()
    }

    fun checkShopInfo(){
        // Reloads both fields only when either is empty, so a shop that is already known is kept.
        // A missing cache entry leaves "".
        if(TextUtils.isEmpty(mShopId) || TextUtils.isEmpty(mShopName)) {
            mShopId = SPTools.getShopInfo(MyApplication.context)?.shopId ?: ""
            mShopName = SPTools.getShopInfo(MyApplication.context)?.shopName ?: ""
            Log.i("lnn", "shop=$mShopId, $mShopName")
        }
    }

    @Synchronized
    fun start() {
        // Only the first start after a stop or a failed start reaches discoverServices, since
        // NsdManager rejects a listener that is already in use.
        if (isRegister.compareAndSet(false, true)) {
            mNsdManager.discoverServices(mServiceType, NsdManager.PROTOCOL_DNS_SD, this)
            Log.i("","nsd启动搜索discoverServices")
        }
    }

    @Synchronized
    fun stop() {
        // The flag is cleared before the call, so a stop that throws still lets the next start
        // run.
        if (isRegister.compareAndSet(true, false)) {
            try {
                mNsdManager.stopServiceDiscovery(this)
                Log.i("","nsd停止搜索stopServiceDiscovery")
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        NsdConfigure.log("Discovery start failed: Error code: $errorCode")
        isRegister.set(false)   // a later start() tries again
    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        NsdConfigure.log("Discovery stop failed: Error code: $errorCode")
    }

    override fun onDiscoveryStarted(serviceType: String) {
        NsdConfigure.log("Service discovery started")
    }

    override fun onDiscoveryStopped(serviceType: String) {
        NsdConfigure.log("Discovery stopped: $serviceType")
    }

    fun checkServerName(
        serviceName: String,
        baseServiceName: String,
        shopId: String,
        shopName: String
    ): Boolean {
        if (serviceName.isEmpty()) {
            return false
        }
        Log.i("nsd", "Resolve Succeeded. $serviceName")
        // A name without the base name never matches, whatever the shop fields hold.
        if (!serviceName.contains(baseServiceName)) {
            return false
        }

        val newNamePrefix = baseServiceName + "New"
        if (!serviceName.startsWith(newNamePrefix)) {
            //名称不带New前缀时按门店名称匹配
            return TextUtils.isEmpty(shopName)
                .not() && serviceName.contains(String.format("_%s", shopName))
        }

        if (TextUtils.isEmpty(shopId)) {
            return false
        }

        // startsWith has already passed, so indexOf is 0 and the whole name is split.
        val substring = serviceName.substring(serviceName.indexOf(newNamePrefix))
        val split = substring.split("_")
        if (split.size < 4) {
            return false
        }

        // The index counts the underscore inside the base name. "GoodsServer_StarterNew_shopA_42"
        // splits to [GoodsServer, StarterNew, shopA, 42], so it matches shopId "42".
        return shopId == split[3]
    }

    override fun onServiceFound(serviceInfo: NsdServiceInfo) {
        NsdConfigure.log("Service discovery success $serviceInfo ")
        // Checks run in order: the exact service type first, then the base name, then the shop
        // match.
        when {
            serviceInfo.serviceType != mServiceType -> // Service type is the string containing the protocol and
                // transport layer for this service.
                NsdConfigure.log("Unknown Service Type: ${serviceInfo.serviceType}")
            serviceInfo.serviceName.contains(mServiceName) -> {
                //检查门店名称或id
                checkShopInfo()
                val checkServerName = checkServerName(
                    serviceInfo.serviceName,
                    mServiceName,
                    mShopId,
                    mShopName
                )
                if (checkServerName) {
                    // Each resolve gets a new listener, because NsdManager will not reuse a
                    // listener that is still busy.
                    mNsdManager.resolveService(serviceInfo, ResolveListener())
                }
            }
            else -> NsdConfigure.log("Unknown serviceName: ${serviceInfo.serviceType}")
        }
    }

    override fun onServiceLost(serviceInfo: NsdServiceInfo) {
        NsdConfigure.log("service lost$serviceInfo")
    }

    private inner class ResolveListener : NsdManager.ResolveListener {

        override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
            NsdConfigure.log("Resolve failed : errorCode=$errorCode")
        }

        override fun onServiceResolved(serviceInfo: NsdServiceInfo) {
            // A null host address becomes "".
            val hostAddress = serviceInfo.host.hostAddress?:""
            NsdConfigure.log("发现主机：$serviceInfo.serviceName, $hostAddress, $mShopName, $mShopId")
            // Passes the name, address and port. Nothing happens when no callback is set.
            callback?.invoke(serviceInfo.serviceName,hostAddress,serviceInfo.port)
        }
    }

    /**
     * Replaces any earlier callback, so the last one set is used.
     */
    fun setFinderCallback(function:(String,String,Int)->Unit){
        callback = function
    }
}
