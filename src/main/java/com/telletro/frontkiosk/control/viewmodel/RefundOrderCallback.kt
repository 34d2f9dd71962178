/*
 * Adapts a three-argument refund result to an optional Boolean callback. It drops the message and
 * card result and calls the callback on the main thread.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.CardResultBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class RefundOrderCallback(private val callback : ((Boolean)->Unit)?) : (Boolean,String?,CardResultBean?)->Unit{
    override fun invoke(isSuccess: Boolean, message: String?, cardResult: CardResultBean?) {
        MainScope().launch(Dispatchers.Main) {
            callback?.invoke(isSuccess)
        }
    }
}
