/*
 * Fetches the order attached to a dining table and publishes it to the view model's existing-order
 * state. Request parameters are built from the table id, fixed keys and the device serial, then
 * sent through SendToContentServer while the coroutine suspends until RetrySendOrderCallback
 * resumes it. A null order clears the state. Otherwise each order line is paired with its goods
 * entity from the order model before the state is replaced.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.Constant
import com.evrivex.clientlib.entity.DinnerTableEntity
import com.evrivex.clientlib.entity.OrderInfoBean
import com.telletro.frontkiosk.data.entity.ExistingOrderInfo
import com.telletro.frontkiosk.data.entity.OrderGoodsBeanCompact
import com.telletro.frontkiosk.transfer.netty.SendToContentServer
import com.telletro.frontkiosk.util.DeviceUtils
import kotlinx.coroutines.flow.update
import kotlin.coroutines.suspendCoroutine

suspend fun queryExistingOrder(
    tableEntity: DinnerTableEntity,
    viewModel: OrderConfirmModel
) {
    // The table id goes under the key "id". Copying it into a HashMap lets the fixed keys below be
    // added.
    val requestMap: Map<String, Any?> = mapOf("id" to tableEntity.tableId)
    val params = HashMap<String, Any?>()
    params.putAll(requestMap)
    params.apply {
        this["app_id"] = "YOUR_APP_ID"
        this["msn"] = DeviceUtils.getSN()
        this["keep_time"] = "1"
    }
    val url = Constant.LABEL_QUERY_TABLE_ORDER
    // Suspends until the callback resumes; a failed or unsuccessful response throws out of here,
    // leaving _existingOrder unchanged.
    val order = suspendCoroutine<OrderInfoBean?> { continuation ->
        SendToContentServer.sendData(url, params, RetrySendOrderCallback(continuation, url))
    }
    if (order == null) {
        viewModel._existingOrder.update { null }
    } else {
        val goodsBeans = order.list.map {
            val goodsEntity = viewModel.orderModel.findGoodsEntity(it.goodsId)
            OrderGoodsBeanCompact(it, goodsEntity)
        }
        viewModel._existingOrder.update { ExistingOrderInfo(order, goodsBeans) }
    }
}
