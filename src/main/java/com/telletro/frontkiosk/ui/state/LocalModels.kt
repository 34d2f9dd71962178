/*
 * CompositionLocals that hand the app-wide models down the UI tree; reading one with no provider
 * above it throws.
 */
package com.telletro.frontkiosk.ui.state

import androidx.compose.runtime.staticCompositionLocalOf
import com.telletro.frontkiosk.control.viewmodel.MainModel
import com.telletro.frontkiosk.control.viewmodel.SettingsModel

/** The one MainModel, provided by MainActivity. */
val LocalMainModel = staticCompositionLocalOf<MainModel> { error("no MainModel provided") }

/** The one SettingsModel, provided by MainActivity. */
val LocalSettingModel = staticCompositionLocalOf<SettingsModel> { error("no SettingsModel provided") }

@JvmField
val localMainModel = LocalMainModel

@JvmField
val localSettingModel = LocalSettingModel
