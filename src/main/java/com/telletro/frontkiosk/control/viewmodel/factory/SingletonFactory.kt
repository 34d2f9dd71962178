package com.telletro.frontkiosk.control.viewmodel.factory

import android.app.Application
import com.telletro.frontkiosk.control.repository.IMainRepository
import com.telletro.frontkiosk.control.repository.MainRepository
import com.telletro.frontkiosk.control.viewmodel.MainModel
import com.telletro.frontkiosk.control.viewmodel.SettingsModel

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

    fun init(application: Application) {
        repository = MainRepository()
        settingModel = SettingsModel(application)
        mainModel = MainModel(application)
    }

    @JvmName("mainModelOf")
    fun getMainModel(): MainModel = mainModel

    @JvmName("settingModelOf")
    fun getSettingModel(): SettingsModel = settingModel
}
