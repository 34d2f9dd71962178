package com.telletro.frontkiosk.data.cache

import android.content.Context
import android.content.SharedPreferences
import com.evrivex.clientlib.entity.DeviceEntity
import com.evrivex.clientlib.entity.NodeInfoBean
import com.evrivex.clientlib.util.GsonUtil
import com.telletro.frontkiosk.data.entity.SettingStateVo

/**
 * The kiosk's saved values (SharedPreferences): the cached upgrade package, the store host and its shop.
 */
object SPTools {
    private const val FILE = "front_kiosk"
    private const val KEY_APK_PATH = "apk_path"
    private const val KEY_SHOP_INFO = "shop_info"
    private const val KEY_HOST_IP = "host_ip"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_SETTING = "setting"
    private const val KEY_PRINT_DEVICE = "print_device"

    private fun sp(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getApkPath(context: Context): String = sp(context).getString(KEY_APK_PATH, "") ?: ""

    fun saveApkPath(context: Context, path: String) {
        sp(context).edit().putString(KEY_APK_PATH, path).apply()
    }

    fun getShopInfo(context: Context): NodeInfoBean? = read(context, KEY_SHOP_INFO, NodeInfoBean::class.java)

    fun saveShopInfo(context: Context, shop: NodeInfoBean) = write(context, KEY_SHOP_INFO, shop)

    fun getHostIp(context: Context): String = sp(context).getString(KEY_HOST_IP, "") ?: ""

    fun saveHostIp(context: Context, ip: String) {
        sp(context).edit().putString(KEY_HOST_IP, ip).apply()
    }

    fun getLanguage(context: Context): String = sp(context).getString(KEY_LANGUAGE, "") ?: ""

    fun saveLanguage(context: Context, language: String) {
        sp(context).edit().putString(KEY_LANGUAGE, language).apply()
    }

    fun getSetting(context: Context): SettingStateVo? = read(context, KEY_SETTING, SettingStateVo::class.java)

    fun saveSetting(context: Context, setting: SettingStateVo) = write(context, KEY_SETTING, setting)

    fun getPrintDevice(context: Context): DeviceEntity? = read(context, KEY_PRINT_DEVICE, DeviceEntity::class.java)

    fun savePrintDevice(context: Context, device: DeviceEntity?) = write(context, KEY_PRINT_DEVICE, device)

    private fun <T> read(context: Context, key: String, type: Class<T>): T? =
        sp(context).getString(key, null)?.let { GsonUtil.fromJson<T>(it, type) }

    private fun write(context: Context, key: String, value: Any?) {
        sp(context).edit().apply { if (value == null) remove(key) else putString(key, GsonUtil.jsonToString(value)) }.apply()
    }
}
