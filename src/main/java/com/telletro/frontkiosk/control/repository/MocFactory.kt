/*
 * Builds a fixed shop record keyed by this device's serial number, fresh on each call.
 */
package com.telletro.frontkiosk.control.repository

import com.evrivex.clientlib.entity.NodeInfoBean
import com.telletro.frontkiosk.util.DeviceUtils

import kotlin.jvm.JvmStatic

object MocFactory {
    /**
     * JvmStatic lets Java callers write MocFactory.mocShopInfo() without going through INSTANCE.
     */
    @JvmStatic
    fun mocShopInfo(): NodeInfoBean {
        return NodeInfoBean(DeviceUtils.getSN(),"0","模拟店铺")
    }
}
