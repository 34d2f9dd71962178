package com.telletro.frontkiosk.data.cache

import android.content.Context
import android.content.SharedPreferences
import com.evrivex.clientlib.entity.NodeInfoBean
import com.evrivex.clientlib.util.GsonUtil

/**
 * The kiosk's saved values (SharedPreferences): the cached upgrade package, the store host and its shop.
 */
object SPTools {
    private const val FILE = "front_kiosk"
    private const val KEY_APK_PATH = "apk_path"
    private const val KEY_SHOP_INFO = "shop_info"
    private const val KEY_HOST_IP = "host_ip"
    private const val KEY_LANGUAGE = "language"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getApkPath(context: Context): String = sp(context).getString(KEY_APK_PATH, "") ?: ""

    fun saveApkPath(context: Context, path: String) {
        sp(context).edit().putString(KEY_APK_PATH, path).apply()
    }

    fun getShopInfo(context: Context): NodeInfoBean? =
        sp(context).getString(KEY_SHOP_INFO, null)?.let { GsonUtil.fromJson<NodeInfoBean>(it, NodeInfoBean::class.java) }

    fun saveShopInfo(context: Context, shop: NodeInfoBean) {
        sp(context).edit().putString(KEY_SHOP_INFO, GsonUtil.jsonToString(shop)).apply()
    }

    fun getHostIp(context: Context): String = sp(context).getString(KEY_HOST_IP, "") ?: ""

    fun saveHostIp(context: Context, ip: String) {
        sp(context).edit().putString(KEY_HOST_IP, ip).apply()
    }

    fun getLanguage(context: Context): String = sp(context).getString(KEY_LANGUAGE, "") ?: ""

    fun saveLanguage(context: Context, language: String) {
        sp(context).edit().putString(KEY_LANGUAGE, language).apply()
    }
}
