package com.telletro.frontkiosk.data.entity

import com.evrivex.clientlib.entity.TopMenuEntity

/** The top menus shown as tabs of the order page. */
data class TopMenuWrapper(
    val menuList: List<TopMenuEntity> = emptyList()
) {
    /**
     * A wrapper showing other menus. Callers name the new menus either menuList or list (two
     * versions of the model); whichever is given is used.
     */
    fun clone(
        menuList: List<TopMenuEntity> = this.menuList,
        list: List<TopMenuEntity> = menuList
    ): TopMenuWrapper = copy(menuList = list)
}
