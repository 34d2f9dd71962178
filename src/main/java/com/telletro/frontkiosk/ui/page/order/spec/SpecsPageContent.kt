package com.telletro.frontkiosk.ui.page.order.spec

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.control.viewmodel.OrderModel
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SpecsPageContent(private val goodsSpecInfo: MutableState<GoodsSpecInfo>,
                               private val scrollState: ScrollState, private val languageState: State<LanguageState>,
                               private val specInfo: GoodsSpecInfo,
                               private val orderModel: OrderModel, private val scope: CoroutineScope,
                               private val selectTagInfo: MutableState<SpecTagInfo>,
                               private val bottomState: ModalBottomSheetState) {

    /**
     * Content of the drag header container: goods info, then a scrollable list of SKU and tag options.
     */
    @Composable
    fun BoxScope.Content() {
        // The weight(1f) column takes the height left under the goods info, so only the options
        // scroll.
        Column(modifier = Modifier.fillMaxSize()) {
            //商品信息
            GoodsInfo(
                languageState.value, goodsSpecInfo.value, remember(goodsSpecInfo) { onGoodsInfoChange(goodsSpecInfo) }
            )

            HorizontalLine()

            //属性信息
            Column(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .weight(1f)
                    .verticalScroll(scrollState)
            ) {
                //SKU维度信息
                if (specInfo.goodsEntity.skuList.size > 1)
                    // The SKU row appears only when the goods has more than one SKU. Keys are
                    // sorted by skuId so the order does not depend on the map.
                    SkuInfo(
                        languageState.value,
                        goodsSpecInfo.value,
                        specInfo.specInfoMap.keys.sortedBy { it.skuEntity.skuId },
                        onSkuAttrSelected(orderModel, goodsSpecInfo)
                    )

                // Each tag gets its own Box so onPositioned receives that tag's own coordinates.
                goodsSpecInfo.value.tagInfoList.forEach { tagInfo ->
                    Box(modifier = Modifier
                        .onGloballyPositioned(onPositioned(tagInfo))) {
                        if (tagInfo.needFold()) {
                            // Folded tags pick in the bottom sheet: selectTagInfo is set before
                            // show() so the sheet opens on this tag, and show() suspends, so it
                            // runs in scope.
                            TagSingleOption(languageState.value, tagInfo = tagInfo, onClick = {
                                tagInfo.warning = false
                                selectTagInfo.value = tagInfo
                                scope.launch {
                                    bottomState.show()
                                }
                            })
                        } else {
                            // Writing the result of updateTagSelect back into goodsSpecInfo is how
                            // this column reads the new selection on the next recomposition.
                            TagMultiOption(languageState.value, tagInfo = tagInfo, onClick = { attrInfo ->
                                goodsSpecInfo.value =
                                    goodsSpecInfo.value.updateTagSelect(tagInfo, attrInfo)
                            })
                        }
                    }
                }
            }
        }
    }
}
