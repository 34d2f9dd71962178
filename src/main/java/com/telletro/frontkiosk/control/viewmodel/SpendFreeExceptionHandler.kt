/*
 * A coroutine exception handler element that catches uncaught coroutine failures in any context it
 * is added to, so they are logged instead of reaching the default handler.
 */
package com.telletro.frontkiosk.control.viewmodel

import android.util.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class SpendFreeExceptionHandler : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler){

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Writes only the message, or error when it is null, at error level; the throwable itself
        // is not passed to Log.
        Log.e("HappyHour", "${exception.message ?: "error"}")
    }
}
