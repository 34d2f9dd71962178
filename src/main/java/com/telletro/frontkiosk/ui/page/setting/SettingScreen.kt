package com.telletro.frontkiosk.ui.page.setting

import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.screen.Screen

class SettingScreen : Screen {


    @Composable
    override fun Content() {
        // Delegates all UI to SettingMainPage so it can serve as a Voyager screen.
        SettingMainPage()
    }




}
