/*
 * Builds a context whose configuration carries the language saved in SPTools, copying the current
 * configuration so every other setting stays the same.
 */
package com.telletro.frontkiosk.util

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.telletro.frontkiosk.data.cache.SPTools
import com.telletro.frontkiosk.ui.state.LocaleInfo

/**
 * This context with the kiosk's saved language.
 */
fun Context.updateLocal(): Context {
    val locale = LocaleInfo.of(SPTools.getLanguage(this)).locale
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    // setLocales replaces the whole list, so resources see only the saved locale.
    configuration.setLocales(LocaleList(locale))
    return createConfigurationContext(configuration)
}
