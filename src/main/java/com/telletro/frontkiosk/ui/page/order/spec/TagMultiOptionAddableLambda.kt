package com.telletro.frontkiosk.ui.page.order.spec

import com.telletro.frontkiosk.data.entity.SpecTagInfo

@Suppress("FunctionName")
fun TagMultiOptionAddableLambda(specTagInfo: SpecTagInfo): () -> Boolean =
    object : () -> Boolean {
        override fun invoke(): Boolean {
            // Checks only the tag's limit, not stock, on the SpecTagInfo captured at creation.
            return specTagInfo.isAddAvailable()
        }
    }
