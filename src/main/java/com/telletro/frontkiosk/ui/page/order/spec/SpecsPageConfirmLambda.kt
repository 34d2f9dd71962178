package com.telletro.frontkiosk.ui.page.order.spec

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import com.telletro.frontkiosk.util.ext.toastShort
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a callback that confirms the spec only once every tag passes its check; otherwise it
 * flags the failing tag and scrolls to it.
 */
@Suppress("FunctionName")
fun SpecsPageConfirmLambda(
    context: Context,
    scope: CoroutineScope,
    onConfirm: (GoodsSpecInfo) -> Unit,
    goodsSpecState: MutableState<GoodsSpecInfo>,
    scrollState: ScrollState
): () -> Unit =
    object : () -> Unit {
        override fun invoke() {
            // A non-null result is a tag whose selection fails the check, and confirming is
            // blocked.
            val warningTagInfo = goodsSpecState.value.checkNumber()
            if (warningTagInfo != null) {
                context.toastShort(
                    context.getString(
                        R.string.check_tag_options,
                        warningTagInfo.tagEntity.name
                    )
                )
                // Mark the incomplete tag as warning and scroll it into view
                scope.launch {
                    goodsSpecState.value = goodsSpecState.value.setWarning(warningTagInfo)
                    // The float top is rounded to the Int pixel offset that animateScrollTo takes,
                    // e.g. 312.6 becomes 313.
                    scrollState.animateScrollTo(warningTagInfo.position.top.roundToInt())
                }
            } else {
                // Only reached when no tag failed the check.
                onConfirm(goodsSpecState.value)
            }
        }
    }
