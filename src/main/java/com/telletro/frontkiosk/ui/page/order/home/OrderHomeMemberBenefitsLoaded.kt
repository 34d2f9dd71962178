package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.PointsSettingVO

internal class OrderHomeMemberBenefitsLoaded(
    private val pointsSetting: MutableState<PointsSettingVO?>,
    private val couponList: MutableState<List<CouponVo>>,
    private val orderModel: OrderModel
) : (PointsSettingVO?, List<CouponVo>) -> Unit {

    /**
     * A null points setting is stored as is, and the panel still opens.
     */
    override fun invoke(vo: PointsSettingVO?, list: List<CouponVo>) {
        pointsSetting.value = vo
        couponList.value = list
        // Both states are set before loading ends, so the panel opens with the loaded data.
        postLoadingEvent(false)
        orderModel.showMemberBenefits(true)
    }
}
