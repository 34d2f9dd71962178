/*
 * Shows a category's name in centered, bold 11 sp text, choosing cnName, name, or both stacked
 * according to the language setting from LocalSettingModel. Because the top composable collects
 * languageState as state, changing the setting recomposes it with the new choice. Single-language
 * modes pass the preferred name to StringSelector.getOrElse with the other name as the
 * alternative. The two bilingual orders pass both names to a Column that skips any empty one.
 */
package com.telletro.frontkiosk.ui.page.order.common

import android.text.TextUtils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.evrivex.clientlib.entity.CategoryEntity
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.color666
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.util.ext.StringSelector

@Composable
fun CategoryBilingualText(category: CategoryEntity, txtColor: Color = color666) {
    val settingModel = LocalSettingModel.current
    val languageState by settingModel.languageState.collectAsState()
    when(languageState) {
        LanguageState.ZH -> {
            SingleLanguageText(StringSelector.getOrElse(category.cnName, category.name), txtColor)
        }
        LanguageState.EN -> {
            SingleLanguageText(StringSelector.getOrElse(category.name, category.cnName), txtColor)
        }
        LanguageState.EN_ZH -> {
            // A null cnName becomes an empty string, which BilingualText then skips, so only the
            // English line is drawn.
            BilingualText(category.name, category.cnName ?: "", txtColor)
        }
        LanguageState.ZH_EN -> {
            BilingualText(category.cnName ?: "", category.name, txtColor)
        }
    }
}

@Composable
private fun SingleLanguageText(name: String, txtColor: Color) {
    NameText(name, txtColor)
}

@Composable
private fun BilingualText(firstName: String, secondName: String, txtColor: Color) {
    Column(
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Empty names are left out. For example, in EN_ZH, a category named "Drinks" with a null
        // cnName shows one line rather than a blank second row.
        if (!TextUtils.isEmpty(firstName)) {
            NameText(firstName, txtColor)
        }
        if (!TextUtils.isEmpty(secondName)) {
            NameText(secondName, txtColor)
        }
    }
}

@Composable
private fun NameText(name: String, txtColor: Color) {
    BoldText(
        text = name, color = txtColor, fontSize = size11sp, textAlign = TextAlign.Center, lines = 3
    )
}
