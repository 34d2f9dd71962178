package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.constants.SubmitOrderResult
import kotlin.jvm.internal.Ref

/**
 * Passes the value held in the ref at call time.
 */
fun notifyRetrySendOrder(callback: (result : SubmitOrderResult) -> Unit,result: Ref.ObjectRef<SubmitOrderResult>){
    callback(result.element)
}
