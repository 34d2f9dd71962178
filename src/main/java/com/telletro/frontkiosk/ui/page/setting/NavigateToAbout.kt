/*
 * Packages opening the about screen as a no-argument function value.
 */
package com.telletro.frontkiosk.ui.page.setting

import cafe.adriel.voyager.navigator.Navigator

class NavigateToAbout(private val navigator: Navigator?) : () -> Unit {

    override fun invoke() {
        // Does nothing when navigator is null.
        navigator?.push(AboutScreen())
    }
}
