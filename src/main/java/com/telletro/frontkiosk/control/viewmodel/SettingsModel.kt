package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.entity.DeviceEntity
import com.evrivex.clientlib.entity.DinnerTableEntity
import com.google.gson.reflect.TypeToken
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.constants.ReceiptsMethod
import com.telletro.frontkiosk.data.entity.PaymentDevice
import com.telletro.frontkiosk.data.entity.PaymentDeviceEnum
import com.telletro.frontkiosk.data.entity.SettingStateVo
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.state.LocaleInfo
import com.telletro.frontkiosk.util.log.LocalLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

private const val TAG = "SettingsModel"

/**
 * The kiosk's settings: changed on the setting page, kept across restarts by saveSetting, and the
 * app's language.
 */
class SettingsModel(application: Application) : AndroidViewModel(application) {

    private val _settingState = MutableStateFlow(SPTools.getSetting(application) ?: SettingStateVo())
    val settingState: StateFlow<SettingStateVo> = _settingState.asStateFlow()

    /** The card devices present now; IDTechDeviceManager adds and removes the reader. */
    val paymentOptions = MutableStateFlow(mutableListOf<PaymentDeviceEnum>())

    private val _payDevices = MutableStateFlow(PaymentDevice.getPaymentDevice(application))
    val payDevices: StateFlow<PaymentDevice?> = _payDevices.asStateFlow()

    private val _printDevice = MutableStateFlow(SPTools.getPrintDevice(application))
    val printDevice: StateFlow<DeviceEntity?> = _printDevice.asStateFlow()

    /** The store host's printers to choose from. */
    val allPrintDevice = MutableStateFlow<List<DeviceEntity>>(emptyList())

    /** Ids of the top menus hidden from ordering. */
    val hideMenuList = MutableStateFlow<List<String>>(emptyList())

    /** The pad scene's table; the kiosk never picks one. */
    val selectTable = MutableStateFlow<DinnerTableEntity?>(null)
    val tableName: String get() = selectTable.value?.name ?: ""

    /** Changes whenever the banner setting changes, so the ad page builds its content again. */
    var refreshBannerKey = 0
        private set

    private val _appLocale = MutableStateFlow(LocaleInfo.of(SPTools.getLanguage(application)))
    val appLocale: StateFlow<LocaleInfo> = _appLocale.asStateFlow()

    val languageState: StateFlow<LanguageState> = combine(_appLocale, _settingState) { locale, setting ->
        LanguageState.of(locale, setting.bilingual)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, LanguageState.of(_appLocale.value, _settingState.value.bilingual))

    fun updateSetting(block: (SettingStateVo) -> SettingStateVo) {
        _settingState.update { old ->
            block(old).also { if (it.bannerSetting != old.bannerSetting) refreshBannerKey++ }
        }
    }

    /** Keeps the current settings across restarts. */
    fun saveSetting() {
        SPTools.saveSetting(getApplication(), _settingState.value)
    }

    @Suppress("DEPRECATION")
    fun isPadScene(): Boolean = _settingState.value.isPadScene

    fun isKioskScene(): Boolean = !isPadScene()

    fun updateDineMethod(method: DineMethod) = updateSetting { it.copy(dineMethod = method) }

    fun updateReceiptsMethod(list: List<ReceiptsMethod>) = updateSetting { it.copy(receiptsMethods = list) }

    fun updateBilingual(bilingual: Boolean) = updateSetting { it.copy(bilingual = bilingual) }

    fun enableNotes(enable: Boolean) = updateSetting { it.copy(enableNotes = enable) }

    fun enableLoginCaptcha(enable: Boolean) = updateSetting { it.copy(isLoginCaptcha = enable) }

    fun updatePrintDevice(device: DeviceEntity?) {
        _printDevice.value = device
        SPTools.savePrintDevice(getApplication(), device)
    }

    /** Asks the store host for the shop's devices and their printers; allPrintDevice gets them. */
    fun getPrintDeviceList() {
        val type = object : TypeToken<List<DeviceEntity>>() {}.type
        SendToContentServer.request<List<DeviceEntity>>(Constant.LABEL_SHOP_GET_DEVICE_LIST, emptyMap(), type) { e, answer ->
            val list = answer?.data
            if (e == null && answer?.isSuccess() == true && list != null) {
                allPrintDevice.value = list
            } else {
                LocalLog.e(TAG, "device list: ${answer?.msg}", e)
            }
        }
    }

    /** Chooses the card payment device (null: none) and keeps it across restarts. */
    fun updatePayDevice(device: PaymentDevice?) {
        _payDevices.value = device
        PaymentDevice.savePaymentDevice(getApplication(), device)
    }

    fun updateLocale(info: LocaleInfo, context: Context) {
        _appLocale.value = info
        SPTools.saveLanguage(context, info.locale.language)
    }

    fun isZhLocal(): Boolean = _appLocale.value == LocaleInfo.CHINA

    fun isEnLocal(): Boolean = _appLocale.value == LocaleInfo.ENGLISH

    /** The name of a dining method in the app's language, cut to maxLength characters. */
    fun getLanguageOrderType(method: Int, maxLength: Int = Int.MAX_VALUE): String {
        val configuration = Configuration(getApplication<Application>().resources.configuration)
        configuration.setLocale(_appLocale.value.locale)
        val context = getApplication<Application>().createConfigurationContext(configuration)
        val name = context.getString(if (method == DineMethod.WALK_IN.method) R.string.take_out else R.string.dine_in)
        return name.take(maxLength)
    }
}
