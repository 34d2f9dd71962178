package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.TopMenuEntity

import kotlinx.coroutines.flow.update

/**
 * 隐藏指定的菜单分类
 * @param categoryList List<String>:传入需要隐藏的分类列表
 * */
internal class MenuListFilterLambda(private val model: OrderModel) : suspend (List<String>) -> Unit {
    override suspend fun invoke(categoryList: List<String>) {
        val newList = mutableListOf<TopMenuEntity>()
        // Starts from menuListState on each call, so previously hidden categories return unless
        // listed again.
        model.menuListState.value.forEach {
            // An empty list hides nothing.
            if (!categoryList.contains(it.categoryId)) {
                newList.add(it)
            }
        }
        model.menuWrapperState.update {
            it.clone(list = newList)
        }
    }
}
