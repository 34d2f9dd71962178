/*
 * Forwards to OrderApiService.newInstance() each time getOrderService is called.
 */
package com.telletro.frontkiosk.control.api

/** Another name for the cloud services: the same instances as their newInstance(). */
object HttpHelper {
    fun getOrderService(): OrderApiService = OrderApiService.newInstance()
}
