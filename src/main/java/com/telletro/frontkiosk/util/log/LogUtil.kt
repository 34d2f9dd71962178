/*
 * Forwards debug and error calls to LocalLog so its prefix applies; errors are logged without a
 * throwable.
 */
package com.telletro.frontkiosk.util.log

/**
 * Short form of LocalLog for the manager and device code.
 */
object LogUtil {
    fun d(tag: String, message: String) = LocalLog.d(tag, message)

    fun e(tag: String, message: String) = LocalLog.e(tag, message)
}
