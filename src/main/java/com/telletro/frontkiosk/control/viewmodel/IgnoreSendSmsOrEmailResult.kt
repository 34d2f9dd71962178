/*
 * A Boolean result callback that does nothing, for callers ignoring the outcome.
 */
package com.telletro.frontkiosk.control.viewmodel

val IgnoreSendSmsOrEmailResult : (Boolean)->Unit = {}
