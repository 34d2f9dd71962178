package com.telletro.frontkiosk.control.viewmodel.factory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.telletro.frontkiosk.control.repository.IMainRepository
import com.telletro.frontkiosk.control.repository.MainRepository
import com.telletro.frontkiosk.control.viewmodel.MainModel
import com.telletro.frontkiosk.control.viewmodel.OrderConfirmModel
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.control.viewmodel.SettingsModel
import kotlinx.coroutines.cancel

/**
 * The app's one instance of each model and of the repository, made in MyApplication.onCreate.
 */
object SingletonFactory {
    lateinit var mainModel: MainModel
        private set
    lateinit var settingModel: SettingsModel
        private set
    lateinit var repository: IMainRepository
        private set
    lateinit var orderModel: OrderModel
        private set
    /** The model of the order under way; each order gets a new one. */
    lateinit var confirmModel: OrderConfirmModel
        private set
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
        repository = MainRepository()
        settingModel = SettingsModel(application)
        mainModel = MainModel(application)
        orderModel = OrderModel(application)
        newConfirmModel()
    }

    /** Starts the model of a new order. */
    fun newConfirmModel() {
        if (::confirmModel.isInitialized) confirmModel.viewModelScope.cancel()
        confirmModel = OrderConfirmModel(application, orderModel)
    }

    @JvmName("mainModelOf")
    fun getMainModel(): MainModel = mainModel

    @JvmName("settingModelOf")
    fun getSettingModel(): SettingsModel = settingModel

    @JvmName("orderModelOf")
    fun getOrderModel(): OrderModel = orderModel

    @JvmName("confirmModelOf")
    fun getConfirmModel(): OrderConfirmModel = confirmModel
}
