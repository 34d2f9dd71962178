/*
 * Wraps every cloud answer in one type with a success check and offers two ways to consume it.
 * commonDeal is for calls the customer watches and posts loading and toast events; silenceDeal is
 * for background calls. Both hand over data, which may be null, only when code is 200.
 */
package com.telletro.frontkiosk.transfer.http

import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.event.postToastEvent

/**
 * The cloud API's answer: [code] is [CODE_SUCCESS] when the call worked, [msg] says why it did not,
 * [data] holds the answer. HttpManager's call adapter also turns a failed exchange (no connection,
 * an HTTP error, an unreadable body) into a failed HttpResult, so a caller never sees an exception.
 */
data class HttpResult<T>(
    val code: Int = 0,
    val msg: String? = null,
    val data: T? = null,
) {
    /**
     * Only 200 counts; any other code, including the 0 of a default-built result, is a failure.
     */
    val isSuccess: Boolean get() = code == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = 200

        /** No answer: the server could not be reached or its answer could not be read. */
        const val CODE_NETWORK_ERROR = -1

        /**
         * Builds a result without data, such as failure(CODE_NETWORK_ERROR, message).
         */
        fun <T> failure(code: Int, msg: String?): HttpResult<T> = HttpResult(code, msg, null)
    }
}

/** The text shown for a failed call: the server's message, else its code. */
internal fun HttpResult<*>.failureText(): String =
    msg?.takeIf { it.isNotBlank() } ?: "Request failed ($code)"

/**
 * For calls the customer waits on: shows the loading layer while [block] runs and gives it [data]
 * (null when the server sent none) on success; on failure posts a toast with the reason and does
 * not call [block].
 */
fun <T> HttpResult<T>.commonDeal(block: (T?) -> Unit) {
    // The loading layer is shown and hidden around a synchronous block, so it is visible only
    // while block runs on this thread.
    postLoadingEvent(true)
    try {
        // On failure block is skipped; failureText falls back to the code when msg is blank.
        if (isSuccess) block(data) else postToastEvent(failureText())
    } finally {
        // The finally hides the loading layer even when block throws.
        postLoadingEvent(false)
    }
}

/** For background calls: gives [data] to [block] on success; a failure is dropped without a word. */
fun <T> HttpResult<T>.silenceDeal(block: (T?) -> Unit) {
    // A failure posts nothing and calls nothing.
    if (isSuccess) block(data)
}
