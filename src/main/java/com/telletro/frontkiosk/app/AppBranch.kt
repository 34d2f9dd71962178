/*
 * Switches for skipping payment and for mocking subsystem interfaces, both returning false.
 */
package com.telletro.frontkiosk.app

object AppBranch{
    //跳过支付，结果默认也是支付成功，测试环境专用
    fun isSkipPay() : Boolean{
        return false
    }
    //是否使用模拟的子系统接口
    fun isMockDev() : Boolean{
        return false
    }
}
