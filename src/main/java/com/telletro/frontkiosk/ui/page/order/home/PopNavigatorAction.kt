package com.telletro.frontkiosk.ui.page.order.home

import cafe.adriel.voyager.navigator.Navigator

/**
 * Pops the back stack; a null navigator makes this a no-op.
 */
internal object PopNavigatorAction : (Navigator?) -> Unit {
    override fun invoke(p1: Navigator?) {
        p1?.pop()
    }
}
