/*
 * A coroutine context element registered under the CoroutineExceptionHandler key. Added to a scope
 * or launch context, it receives uncaught failures in place of the default handler.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.util.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class HappyHourExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler){

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logs at error level, writing the text error when the message is null; no stack trace is
        // recorded.
        Log.e("HappyHour", "${exception.message ?: "error"}")
    }
}
