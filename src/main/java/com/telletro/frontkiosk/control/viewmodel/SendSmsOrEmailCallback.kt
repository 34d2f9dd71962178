/*
 * Reports the outcome of a send request to a Boolean handler on the main thread. onResult logs the
 * response code to LogReportManager and Logcat. It then passes true only for a successful response
 * and treats a null response as failure. onFail logs the error message and passes false, while
 * onComplete does nothing.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.util.Log
import com.evrivex.clientlib.NetCallback
import com.evrivex.clientlib.ResponseProtocol
import com.telletro.frontkiosk.util.log.LogReportManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SendSmsOrEmailCallback internal constructor(private val onFinished: (Boolean) -> Unit) :
    NetCallback<ResponseProtocol<Any>> {
    override fun onResult(data: ResponseProtocol<Any>?) {
        LogReportManager.uploadOtherLog("sendEmail","sendSmsOrEmail10: onResult=${data?.code}")
        Log.i(
            "OrderConfirmViewModel",
            "sendSmsOrEmail: onResult=${data?.isSuccess()} ${data?.code}"
        )
        MainScope().launch(Dispatchers.Main) {
            onFinished(data?.isSuccess() ?: false)
        }
    }

    override fun onFail(e: Throwable?) {
        Log.e("OrderConfirmViewModel", "sendSmsOrEmail:" + e?.message)
        MainScope().launch(Dispatchers.Main) {
            onFinished(false)
        }
    }

    override fun onComplete() {

    }
}
