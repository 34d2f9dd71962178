/*
 * Holds the naming constants shared by the advertiser and the finder, builds DNS-SD service-type
 * strings from one format, and sends all log output under a single tag.
 */
package com.telletro.frontkiosk.transfer.nsd

import android.util.Log

object NsdConfigure {

    private const val TAG = "NSD"

    /**
     * 消息通讯协议，用于过滤同一网段的主机服务
     */
    const val BASE_PROTOCOL = "front_s1001"

    /**
     * Service Instance Name
     */
    const val BASE_SERVICE_NAME = "GoodsServer_Starter"

    /**
     * 类型格式
     */
    private const val TYPE_FORMAT = "_%s._tcp."

    fun getServiceType(protocol:String) = String.format(TYPE_FORMAT, protocol)

    /**
     * Filling the format with BASE_PROTOCOL yields "_front_s1001._tcp.", the one type that
     * NsdService registers and NsdFinder browses for.
     */
    fun getDefaultServiceType() = String.format(TYPE_FORMAT, BASE_PROTOCOL)

    fun getHttpServiceType():String = String.format(TYPE_FORMAT, "http")
    fun log(message: String) {
        Log.i(TAG, message)
    }
}
