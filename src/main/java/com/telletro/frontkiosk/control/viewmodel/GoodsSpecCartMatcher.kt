/*
 * Called once per spec, it passes the count and remaining stock of every cart entry that shares
 * the spec's goods id to that spec's addCount.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.telletro.frontkiosk.data.entity.GoodsSpecInfo

internal class GoodsSpecCartMatcher(private val cartList: List<GoodsSpecInfo>) :
    (GoodsSpecInfo) -> Unit {
    override fun invoke(specInfo: GoodsSpecInfo) {
        cartList.forEach {
            if (it.goodsEntity.goodsId == specInfo.goodsEntity.goodsId) {
                specInfo.addCount(it.count, it.remainStockNum)
            }
        }
    }
}
