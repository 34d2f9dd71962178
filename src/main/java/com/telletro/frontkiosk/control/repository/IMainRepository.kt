/*
 * Read-only StateFlows of the store host's menu lists that the screens collect; refresh() is the
 * only way to load them again.
 */
package com.telletro.frontkiosk.control.repository

import com.evrivex.clientlib.entity.CategoryEntity
import com.evrivex.clientlib.entity.DinnerAreaEntity
import com.evrivex.clientlib.entity.TagEntity
import com.evrivex.clientlib.entity.TopMenuEntity
import kotlinx.coroutines.flow.StateFlow

/**
 * The shop's menu data as the store host serves it.
 */
interface IMainRepository {
    /**
     * In MainRepository a top menu's categoryId is the pid of its categories.
     */
    fun getTopMenuData(): StateFlow<List<TopMenuEntity>>

    /** Every category with its goods. */
    fun getCategoryData(): StateFlow<List<CategoryEntity>>

    fun getTagData(): StateFlow<List<TagEntity>>

    fun getAreaData(): StateFlow<List<DinnerAreaEntity>>

    /** Loads everything again from the store host. */
    fun refresh()
}
