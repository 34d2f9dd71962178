/*
 * Hosts the settings flow in its own Voyager navigator, rooted at SettingScreen.
 */
package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.navigator.Navigator

@Composable
fun SettingPage() {
    Navigator(SettingScreen())
}
