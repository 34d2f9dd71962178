package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.HappyHourSettingEntity
import com.evrivex.clientlib.entity.TagEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.telletro.frontkiosk.data.entity.OrderHomeDataWrapper

/**
 * Suspend function taking menus, categories, tags, happy-hour settings and a time, and returning
 * the wrapper built by model.flatData.
 */
internal class OrderHomeCombineLambda(private val model: OrderModel) : suspend (List<TopMenuEntity>, List<CategoryEntity>, List<TagEntity>, List<HappyHourSettingEntity>, Long) -> OrderHomeDataWrapper {
    override suspend fun invoke(
        menuList: List<TopMenuEntity>,
        categoryList: List<CategoryEntity>,
        tagList: List<TagEntity>,
        happyHourList: List<HappyHourSettingEntity>,
        time: Long
    ): OrderHomeDataWrapper {
        return model.flatData(menuList, categoryList, tagList)
    }
}
