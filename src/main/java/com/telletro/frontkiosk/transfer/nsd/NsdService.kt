/*
 * Advertises this device on the local network as BASE_SERVICE_NAME under the default service type,
 * on the port the caller passes. The class serves as its own registration listener and only logs
 * each outcome. Because register and unregister share this listener, unregister undoes the
 * registration made through it.
 */
package com.telletro.frontkiosk.transfer.nsd

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdService(context: Context) : NsdManager.RegistrationListener {
    private val mNsdManager: NsdManager

    init {
        mNsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
    }

    fun register(port:Int) {
        val serviceInfo = NsdServiceInfo()
        serviceInfo.port = port
        // The system may rename the service on a name conflict, and onServiceRegistered logs the
        // name actually used.
        serviceInfo.serviceName = NsdConfigure.BASE_SERVICE_NAME
        serviceInfo.serviceType = NsdConfigure.getDefaultServiceType()
        mNsdManager.registerService(
            serviceInfo, NsdManager.PROTOCOL_DNS_SD,
            this
        )
    }

    fun unregister() {
        // NsdManager throws if this listener has no active registration, so unregister needs an
        // earlier register.
        mNsdManager.unregisterService(this)
    }

    override fun onServiceRegistered(serviceInfo: NsdServiceInfo) {
        NsdConfigure.log("onServiceRegistered: ${serviceInfo.serviceName} ")
    }

    override fun onRegistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        NsdConfigure.log("onRegistrationFailed: Error code: $errorCode")
    }

    override fun onServiceUnregistered(serviceInfo: NsdServiceInfo) {
        // Service has been unregistered. This only happens when you call
        // NsdManager.unregisterService() and pass in this listener.
        NsdConfigure.log("onServiceUnregistered: ${serviceInfo.serviceName} ")
    }

    override fun onUnregistrationFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        NsdConfigure.log("onUnregistrationFailed: Error code: $errorCode")
    }
}
