/*
 * Maps the app locale and a bilingual flag onto how names are displayed, and joins an English and
 * a Chinese name to match.
 */
package com.telletro.frontkiosk.ui.state

import androidx.annotation.StringRes
import com.telletro.frontkiosk.R
import java.util.Locale

/**
 * A language the kiosk offers, with the label the language switch shows for it.
 */
enum class LocaleInfo(val locale: Locale, @StringRes val labelId: Int) {
    ENGLISH(Locale.ENGLISH, R.string.language_en),
    CHINA(Locale.SIMPLIFIED_CHINESE, R.string.language_cn);

    companion object {
        val options = listOf(ENGLISH, CHINA)

        /**
         * Matches on the language code only. "zh" gives CHINA, while null or any other code, such
         * as "fr", falls back to ENGLISH.
         */
        fun of(language: String?): LocaleInfo = entries.firstOrNull { it.locale.language == language } ?: ENGLISH
    }
}

/**
 * How names are shown: one language, or both with the app's language first.
 */
enum class LanguageState(val isBilingual: Boolean) {
    ZH(false),
    EN(false),
    EN_ZH(true),
    ZH_EN(true);

    companion object {
        /**
         * When bilingual, the app locale decides which name comes first: CHINA with bilingual
         * gives ZH_EN.
         */
        fun of(locale: LocaleInfo, bilingual: Boolean): LanguageState = when (locale) {
            LocaleInfo.CHINA -> if (bilingual) ZH_EN else ZH
            LocaleInfo.ENGLISH -> if (bilingual) EN_ZH else EN
        }
    }
}

/**
 * The English and Chinese texts on one line in the order the language state gives.
 */
fun getBilingualName1Line(languageState: LanguageState, en: String, zh: String): String = when (languageState) {
    // The bilingual forms join the two names with one space, so EN_ZH with "Tea" and "茶" gives
    // "Tea 茶".
    LanguageState.ZH -> zh
    LanguageState.EN -> en
    LanguageState.EN_ZH -> "$en $zh"
    LanguageState.ZH_EN -> "$zh $en"
}
