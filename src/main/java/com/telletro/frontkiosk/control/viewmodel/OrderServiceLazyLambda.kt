/*
 * A no-argument factory for the order API service, usable as a lazy initializer that defers the
 * HttpHelper call.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.control.api.HttpHelper
import com.telletro.frontkiosk.control.api.OrderApiService

internal object OrderServiceLazyLambda : () -> OrderApiService {
    override fun invoke(): OrderApiService = HttpHelper.getOrderService()
}
