/*
 * Fetches tags, dining areas, top menus and categories from the store host through NettyApiService
 * callbacks and keeps each list in its own MutableStateFlow, handed out read-only. refresh() asks
 * for tags and areas on their own. Categories are asked for only after the top menus arrive, so
 * both lists are published together with their sale windows. A failed request only logs and leaves
 * that flow's earlier value.
 */
package com.telletro.frontkiosk.control.repository

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.DinnerAreaEntity
import com.evrivex.clientlib.entity.TagEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import com.telletro.frontkiosk.control.api.NettyApiService
import com.telletro.frontkiosk.manager.MenuSaleTimeManager
import com.telletro.frontkiosk.util.log.LocalLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Keeps the store host's menu data. The sale windows go to MenuSaleTimeManager as they arrive:
 * the top menus first, then each menu's categories and goods.
 */
class MainRepository : IMainRepository {
    /**
     * Every flow starts empty, so collectors see an empty list until the first refresh answers.
     */
    private val topMenus = MutableStateFlow<List<TopMenuEntity>>(emptyList())
    private val categories = MutableStateFlow<List<CategoryEntity>>(emptyList())
    private val tags = MutableStateFlow<List<TagEntity>>(emptyList())
    private val areas = MutableStateFlow<List<DinnerAreaEntity>>(emptyList())

    override fun getTopMenuData(): StateFlow<List<TopMenuEntity>> = topMenus.asStateFlow()

    override fun getCategoryData(): StateFlow<List<CategoryEntity>> = categories.asStateFlow()

    override fun getTagData(): StateFlow<List<TagEntity>> = tags.asStateFlow()

    override fun getAreaData(): StateFlow<List<DinnerAreaEntity>> = areas.asStateFlow()

    override fun refresh() {
        // A null list with no error becomes an empty list.
        NettyApiService.getTagList { e, list -> if (e == null) tags.value = list.orEmpty() else log(e) }
        NettyApiService.getAreaList { e, list -> if (e == null) areas.value = list.orEmpty() else log(e) }
        NettyApiService.getTopMenuList { e, menus ->
            if (e != null) return@getTopMenuList log(e)
            // Nested, so menus and categories reach the flows together; a category error keeps the
            // old menus as well.
            NettyApiService.getCategoryList { e2, list ->
                if (e2 != null) return@getCategoryList log(e2)
                val all = list.orEmpty()
                // The sale windows are saved before the flows change, so collectors never see new
                // menus without their windows.
                MenuSaleTimeManager.saveMenuSaleTimeData(menus)
                // Each menu gets the categories whose pid equals its categoryId; a menu with none
                // saves an empty list.
                menus.orEmpty().forEach { menu ->
                    MenuSaleTimeManager.saveCategorySaleTimeData(menu.categoryId, all.filter { it.pid == menu.categoryId })
                }
                // The categories first, so the menus never show without their goods.
                categories.value = all
                topMenus.value = menus.orEmpty()
            }
        }
    }

    private fun log(e: Throwable) = LocalLog.e("MainRepository", "load failed", e)
}
