package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.telletro.frontkiosk.data.entity.SpecAttrInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import com.telletro.frontkiosk.ui.state.LanguageState

/**
 * The index is ignored, and every item of a tag gets the same maxNum and warning flag.
 */
@Suppress("FunctionName")
fun TagMultiOptionItemLambda(
    languageState: LanguageState,
    specTagInfo: SpecTagInfo,
    isSingle: Boolean,
    onSelect: (SpecAttrInfo) -> Unit
): @Composable BoxScope.(Int, SpecAttrInfo) -> Unit =
    { _, attrInfo ->
        AttrInfoItem(
            languageState,
            specTagInfo.tagEntity.maxNum,
            attrInfo,
            isSingle,
            TagMultiOptionAddableLambda(specTagInfo),
            specTagInfo.isWarning(),
            onSelect
        )
    }
