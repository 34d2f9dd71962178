package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.material.ModalBottomSheetValue

@Suppress("FunctionName")
fun SpecsPageBottomStateLambda(): (ModalBottomSheetValue) -> Boolean =
    object : (ModalBottomSheetValue) -> Boolean {
        override fun invoke(bottomSheetValue: ModalBottomSheetValue): Boolean {
            // False only for Hidden, so a change to Hidden is refused.
            return bottomSheetValue != ModalBottomSheetValue.Hidden
        }
    }
