package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.control.event.postLoadingEvent
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.CouponVo
import com.telletro.frontkiosk.data.entity.PointsSettingVO

internal class PointsCouponLoadedAction(
    private val pointsSetting: MutableState<PointsSettingVO?>,
    private val couponList: MutableState<List<CouponVo>?>,
    private val orderModel: OrderModel
) : (PointsSettingVO?, List<CouponVo>?) -> Unit {

    /**
     * Both values may be null; they are stored before loading ends and the benefits panel opens,
     * so the panel reads the new values.
     */
    override fun invoke(vo: PointsSettingVO?, list: List<CouponVo>?) {
        pointsSetting.value = vo
        couponList.value = list
        postLoadingEvent(false)
        orderModel.showMemberBenefits(true)
    }
}
