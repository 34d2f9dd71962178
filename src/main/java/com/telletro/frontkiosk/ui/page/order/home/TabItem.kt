/*
 * Two tabs, each holding the string resource id of its label.
 */
package com.telletro.frontkiosk.ui.page.order.home

import com.telletro.frontkiosk.R

enum class TabItem(val text:Int) {
    TABLE(R.string.bind_table),MENU(R.string.menu_support)
}
