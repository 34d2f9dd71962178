package com.telletro.frontkiosk.control.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.telletro.frontkiosk.data.constants.DineMethod
import com.telletro.frontkiosk.data.entity.MemberInfoVo
import com.telletro.frontkiosk.data.entity.OrderConfirmInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One order from its cart to its end: the amounts, the order's choices and the member. A new one
 * is made for each order (SingletonFactory.newConfirmModel).
 */
class OrderConfirmModel(application: Application, val orderModel: OrderModel) : AndroidViewModel(application) {

    private val _orderConfirmInfo = MutableStateFlow(OrderConfirmInfo(orderModel.shoppingCartInfoState.value))
    val orderConfirmInfo: StateFlow<OrderConfirmInfo> = _orderConfirmInfo.asStateFlow()

    private val _memberInfoState = MutableStateFlow<MemberInfoVo?>(null)
    val memberInfoState: StateFlow<MemberInfoVo?> = _memberInfoState.asStateFlow()

    /** Dine in or take out, chosen on the order-mode page (or switched on the confirm page). */
    private val _orderModeState = MutableStateFlow(DineMethod.DINE_IN)
    val orderModeState: StateFlow<DineMethod> = _orderModeState.asStateFlow()

    init {
        viewModelScope.launch {
            orderModel.shoppingCartInfoState.collect { cart -> _orderConfirmInfo.update { it.copy(shoppingCartInfo = cart) } }
        }
    }

    fun updateOrderMode(method: DineMethod) {
        _orderModeState.value = method
    }

    fun isLogin(): Boolean = _memberInfoState.value != null

    /** The order is dropped: nothing of it is kept. */
    fun cancelOrder() = reset()

    /** The order is done: nothing of it is kept for the next one. */
    fun completeOrder() = reset()

    private fun reset() {
        _orderConfirmInfo.update { OrderConfirmInfo(it.shoppingCartInfo) }
        _memberInfoState.value = null
    }
}
