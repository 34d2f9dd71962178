/*
 * Bridges the network client's callback to a coroutine suspended waiting for an OrderInfoBean. A
 * successful response resumes with its data, which may be null. An unsuccessful one resumes with a
 * CustomException carrying the server message. A failure rethrows its throwable.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.NetCallback
import com.evrivex.clientlib.ResponseProtocol
import com.evrivex.clientlib.entity.OrderInfoBean
import com.telletro.frontkiosk.transfer.exception.CustomException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RetrySendOrderCallback(private val continuation : Continuation<OrderInfoBean?>,private val path:String) : NetCallback<ResponseProtocol<OrderInfoBean>>{
    override fun onResult(data: ResponseProtocol<OrderInfoBean>) {
        if (data.isSuccess()) {
            continuation.resume(data.data)
        } else {
            continuation.resumeWithException(CustomException(msg = data.msg))
        }
    }

    override fun onFail(e: Throwable?) {
        if (e != null) {
            continuation.resumeWithException(e)
        } else {
            // With no throwable from the client, the request path is the only context put in the
            // error.
            continuation.resumeWithException(RuntimeException("send ${path} error"))
        }
    }

    override fun onComplete() {}
}
