package com.telletro.frontkiosk.ui.page.order.spec

import android.text.TextUtils
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SkuEntityInfo
import com.telletro.frontkiosk.data.entity.SpecAttrInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import com.telletro.frontkiosk.data.entity.getBilingualName
import com.telletro.frontkiosk.data.entity.limitStock
import com.telletro.frontkiosk.ui.page.order.cart.BuyCarInfo
import com.telletro.frontkiosk.ui.page.order.common.DishDescBilingualText
import com.telletro.frontkiosk.ui.page.order.common.DishDiscountFlag
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.getBilingualName1Line
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.DishStyle
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.ThroughText
import com.telletro.frontkiosk.ui.style.buyCartHeight
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorLRed
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size12sp
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.style.size20sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.style.sizeInfoPadding
import com.telletro.frontkiosk.ui.style.smallButtonSize
import com.telletro.frontkiosk.ui.widget.GridLayout
import com.telletro.frontkiosk.ui.widget.HintText
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.ui.widget.WidgetDragHeaderContainer
import com.telletro.frontkiosk.ui.widget.WidgetGoodsLabel
import com.telletro.frontkiosk.ui.widget.WidgetInAndDecrease
import com.telletro.frontkiosk.ui.widget.WidgetStock
import com.telletro.frontkiosk.ui.widget.WidgetStock2
import com.telletro.frontkiosk.util.BD100
import com.telletro.frontkiosk.util.CommonUtil
import com.telletro.frontkiosk.util.PriceStringFormat
import com.telletro.frontkiosk.util.divideScale
import com.telletro.frontkiosk.util.ext.log
import com.telletro.frontkiosk.util.ext.toastShort
import java.math.BigDecimal
import kotlinx.coroutines.launch

private const val TAG = "SpecsPage"

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SpecsPage(specInfo : GoodsSpecInfo, onConfirm : (GoodsSpecInfo) -> Unit) {
    val orderModel = LocalOrderModel.current
    val context = LocalContext.current
    // Holds the working copy of the spec. It is keyed on specInfo, so passing a new specInfo
    // throws away every edit made here. Each edit replaces the value with a copy, which triggers
    // recomposition.
    val goodsSpecInfo = remember(specInfo) { mutableStateOf(specInfo) }
    // This is the tag being edited in the sheet. While it is null, the sheet has no content.
    val curTagInfo = remember(specInfo) { mutableStateOf<SpecTagInfo?>(null) }
    // The sheet starts hidden. skipHalfExpanded makes show() go straight to fully expanded. Every
    // state change is accepted.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { true },
        skipHalfExpanded = true
    )
    val scope = rememberCoroutineScope()

    val settingModel = LocalSettingModel.current
    val curLanguageState = settingModel.languageState.collectAsState()

    // Sheet gestures are off, so dragging cannot dismiss the sheet. It is hidden only through the
    // close button or a valid confirm.
    ModalBottomSheetLayout(
        sheetState = bottomSheetState,
        sheetGesturesEnabled = false,
        sheetShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        sheetContent = {
            curTagInfo.value?.let { tagInfo ->
                TagDetailSheet(
                    curLanguageState.value,
                    tagInfo,
                    { newTagInfo ->
                        goodsSpecInfo.value = goodsSpecInfo.value.updateSpecTag(newTagInfo)
                        // The confirmed tag replaces its entry in the spec before the sheet hides.
                        scope.launch { bottomSheetState.hide() }
                    },
                    { scope.launch { bottomSheetState.hide() } }
                )
            }
        }) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val contentScrollState = rememberScrollState()

            WidgetDragHeaderContainer(modifier = Modifier
                .fillMaxWidth()
                .weight(1f), dragEndY = buyCartHeight, dragHeader = {
                WidgetGoodsLabel(labels = specInfo.goodsEntity.labels)
            }, dragBody = {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(contentScrollState)
                ) {
                    // Steps the count by exactly one. The bounds come from the enabling rules on
                    // the stepper in GoodsInfo.
                    GoodsInfo(languageState = curLanguageState.value, goodsSpecInfo.value) { isAdd ->
                        val curCount = goodsSpecInfo.value.count
                        goodsSpecInfo.value = goodsSpecInfo.value.copy(count = if (isAdd) curCount + 1 else curCount - 1)
                    }
                    // The SKU grid appears only when the goods has SKUs. Its options come from the
                    // original specInfo, and only the selected SKU is stored in the working copy.
                    if (specInfo.hasSku()) {
                        SkuInfo(curLanguageState.value, goodsSpecInfo = goodsSpecInfo.value, specInfo.skuEntityInfos) { skuInfo ->
                            goodsSpecInfo.value = goodsSpecInfo.value.copy(skuEntityInfo = skuInfo)
                        }
                    }
                    // spec info
                    goodsSpecInfo.value.specTagInfos.forEach { specTagInfo ->
                        if (specTagInfo.isMultiple) {
                            // Multi-choice tags are edited inline. Each change rewrites the tag
                            // inside the spec.
                            TagMultiOption(languageState = curLanguageState.value, specTagInfo) { attrInfo ->
                                goodsSpecInfo.value = goodsSpecInfo.value.updateSpecTag(specTagInfo.updateAttr(attrInfo))
                            }
                        } else {
                            // Single-choice tags are not edited inline. The sheet opens on the
                            // tapped tag.
                            TagSingleOption(languageState = curLanguageState.value, specTagInfo) {
                                // The tag must be set before show() so the sheet has content to
                                // animate.
                                curTagInfo.value = specTagInfo
                                scope.launch { bottomSheetState.show() }
                            }
                        }
                    }
                }
            })

            // buy cart info
            BuyCarInfo(goodsSpecInfo = goodsSpecInfo.value, onClick = {
                val invalidTag = goodsSpecInfo.value.specTagInfos.firstOrNull { !it.checkCountValid() }
                if (invalidTag == null) {
                    onConfirm(goodsSpecInfo.value)
                } else {
                    // Names the offending tag and scrolls the content back to the top so the tags
                    // are in view.
                    context.toastShort(context.getString(R.string.check_tag_options, invalidTag.tagEntity.name))
                    scope.launch { contentScrollState.animateScrollTo(0) }
                }
            })
        }
    }
}

@Composable
fun GoodsInfo(languageState: LanguageState, goodsSpecInfo: GoodsSpecInfo, onNumberChange: (number: Boolean) -> Unit) {
    val goodsEntity = goodsSpecInfo.goodsEntity
    // A free-spend item shows name with spec and "free" instead of a price. Both stepper buttons
    // are disabled, so its count stays fixed.
    val isFreeSpend = goodsSpecInfo.isSpendFree
    Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(sizeInfoPadding)) {
        BoldText(
            modifier = Modifier.padding(vertical = DishStyle.sizeDishInfoPadding), text = if (isFreeSpend) {
                goodsSpecInfo.getNameAndSpec(languageState)
            } else {
                goodsSpecInfo.getName(languageState)
            }, fontSize = size17sp, maxLines = 3, textAlign = TextAlign.Start
        )

        // The description block is drawn only when goodsDesc is non-empty.
        if (!TextUtils.isEmpty(goodsEntity.goodsDesc)) {
            DishDescBilingualText(languageState, goodsEntity)
        }

        WidgetGoodsLabel(labels = goodsSpecInfo.goodsEntity.labels)

        NormalText(
            text = goodsSpecInfo.getSpecDesc(languageState),
            color = colorLGray,
            fontSize = size11sp
        )

        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // The remaining-stock badge is shown only for goods that limit stock.
            if (goodsSpecInfo.skuEntity.limitStock()) {
                WidgetStock(remainStockNum = goodsSpecInfo.getRemainStockNum())
                Spacer(Modifier.width(4.dp))
            }
            // 商品打折
            if (!isFreeSpend && goodsSpecInfo.isDiscount) {
                // unitDiscountPercent is passed through formatWithPrice before it is shown on the
                // flag.
                DishDiscountFlag(PriceStringFormat.formatWithPrice(goodsSpecInfo.unitDiscountPercent.toString()))
                Spacer(Modifier.width(4.dp))
            }
        }
        // price and number change input
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            if (isFreeSpend) {
                BoldText(text = stringResource(R.string.free), color = colorDRed, fontSize = size21sp)
            } else {
                if (goodsSpecInfo.isDiscount) {
                    // Discounted goods show the total after discount, with the undiscounted total
                    // struck through beside it.
                    BoldText(text = "\$${goodsSpecInfo.totalPriceAfterDiscount}", color = colorDRed, fontSize = size21sp)
                    Spacer(Modifier.width(4.dp))
                    ThroughText(text = "\$${goodsSpecInfo.totalPrice}", fontSize = size20sp)
                } else {
                    BoldText(text = "\$${goodsSpecInfo.totalPrice}", color = colorDRed, fontSize = size21sp)
                }
            }
            HorizontalFill()
            // The count cannot go below 1. Increase is also blocked when the current choice is out
            // of stock.
            WidgetInAndDecrease(
                inDecSize = smallButtonSize,
                fontSize = size17sp,
                value = goodsSpecInfo.count,
                minValue = 1,
                isInEnable = { !isFreeSpend && !goodsSpecInfo.isCurOutOfStock() },
                isDeEnable = { !isFreeSpend },
                onNumberChange = onNumberChange
            )
        }
    }
}

/**
 * sku 选择模块
 */
@Composable
fun SkuInfo(languageState: LanguageState, goodsSpecInfo: GoodsSpecInfo, skuEntities : List<SkuEntityInfo>, onSkuChange : (SkuEntityInfo) -> Unit) {
    // The section title is fixed text in both languages rather than a string resource.
    SpecTagContainer(getBilingualName1Line(languageState, "Specification", "规格选择")) {
        GridLayout(
            entities = skuEntities,
            columns = 3,
            gap = 10.dp
        ) { _, skuEntityInfo ->
            SkuItem(
                modifier = Modifier.silenceClick { onSkuChange(skuEntityInfo) },
                languageState = languageState,
                goodsSpecInfo = goodsSpecInfo,
                skuInfo = skuEntityInfo,
                isSelect = goodsSpecInfo.skuEntityInfo == skuEntityInfo
            )
        }
    }
}

/**
 * sku 的Item元素
 * */
@Composable
fun SkuItem(modifier: Modifier = Modifier, languageState: LanguageState, goodsSpecInfo: GoodsSpecInfo, skuInfo : SkuEntityInfo, isSelect: Boolean) {
    // Bilingual mode needs a taller cell to fit two name lines.
    val itemHeight = if (languageState.isBilingual) 68.dp else 52.dp
    val skuEntity = skuInfo.skuEntity
    val isAttrOutOfStock = skuInfo.isCurOutOfStock()
    // A null price is read as "0". Any other text is parsed by the BigDecimal constructor, which
    // throws on non-numeric input.
    val displayPrice = BigDecimal(CommonUtil.checkNull(skuEntity.price, "0"))
    // The amount taken off the price is price × unitDiscountPercent ÷ BD100, rounded by
    // formatWithScale2. The label then shows the price minus that amount. This is zero when there
    // is no discount.
    val displayDiscountPrice = if(goodsSpecInfo.isDiscount){
        BigDecimal(PriceStringFormat.formatWithScale2(divideScale(displayPrice.multiply(goodsSpecInfo.unitDiscountPercent), BD100).toString()))
    }else BigDecimal.ZERO
    SpecAttrItemContainer(modifier
        .fillMaxWidth()
        .height(itemHeight), isSelect, false, isAttrOutOfStock) {
        Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            NormalText(text = skuEntity.getBilingualName(languageState), fontSize = size12sp, maxLines = 2)
            //price
            Row(modifier = Modifier.padding(top = 4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                if(goodsSpecInfo.isDiscount){
                    HintText(text = "\$${(displayPrice - displayDiscountPrice)}")
                }else{
                    HintText(text = "\$${skuEntity.price}")
                }
                WidgetStock2(skuEntity.status, skuInfo.getRemainStockNum()) {
                }
            }
        }
    }
}

/**
 * 商品的Tag选择,TypeA, 单选
 */
@Composable
fun TagSingleOption(languageState: LanguageState, specTagInfo: SpecTagInfo, onClick: () -> Unit) {
    val context = LocalContext.current
    // An empty index list means nothing is chosen yet, and the tag name is then drawn in grey.
    val selectAttrIndex = specTagInfo.getSelectAttrIndex()
    val selectPrompt = specTagInfo.getSelectPrompt(context)
    val hasSelect = selectAttrIndex.isNotEmpty()
    Log.d(TAG, "TagSingleOption: ${selectAttrIndex.log()}")
    SpecTagContainer(specTagInfo.getBilingualName(languageState), selectPrompt, specTagInfo.isWarning) {
        SpecAttrItemContainer(Modifier
            .fillMaxWidth()
            .height(52.dp), false, specTagInfo.isWarning) {
            Row(
                Modifier
                    .align(Alignment.Center)
                    .fillMaxSize()
                    .silenceClick(onClick)
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                NormalText(
                    modifier = Modifier.weight(1f),
                    text = specTagInfo.tagEntity.name,
                    color = if (hasSelect) colorBlack else colorLGray,
                    fontSize = size12sp,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * 商品 TAG 选择的详细信息
 */
@Composable
private fun TagDetailSheet(languageState: LanguageState, curSelectSpecTagInfo: SpecTagInfo, onSelectHandler: (SpecTagInfo) -> Unit, onDismissHandler: () -> Unit) {
    // The sheet edits a clone of the tag, so closing it with the close button leaves goodsSpecInfo
    // unchanged. The clone is rebuilt only when a different tag is passed in.
    val tmpSpecTagInfo = remember(curSelectSpecTagInfo) { mutableStateOf(curSelectSpecTagInfo.clone()) }
    val context = LocalContext.current
    val selectPrompt = tmpSpecTagInfo.value.getSelectPrompt(context)
    // Single-choice tags use three columns. Multi-choice tags use two, leaving room for the
    // stepper.
    val isSingle = tmpSpecTagInfo.value.tagEntity.isSingle

    Column(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(0.8f), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(Modifier
            .padding(15.dp)
            .fillMaxWidth()
            .height(30.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // title
            BoldText(text = tmpSpecTagInfo.value.getBilingualName(languageState), fontSize = size17sp)
            // The prompt is wrapped in parentheses only when there is one.
            if (!TextUtils.isEmpty(selectPrompt)) {
                HintText(text = "( $selectPrompt )")
            }
            HorizontalFill()
            WidgetClose(onClose = onDismissHandler)
        }

        val scrollState = rememberScrollState()
        //content
        val columnNum = if (isSingle) 3 else 2
        GridLayout(
            modifier = Modifier
                .padding(PaddingValues(horizontal = 15.dp))
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(scrollState),
            entities = tmpSpecTagInfo.value.attrList,
            columns = columnNum,
            gap = 12.dp
        ) { _, attrInfo ->
            AttrInfoItem(
                languageState = languageState,
                maxAttrNum = tmpSpecTagInfo.value.tagEntity.maxNum,
                attrInfo = attrInfo,
                isSingle = isSingle,
                isAddAvailable = {
                    !attrInfo.isAttrOutOfStock() && tmpSpecTagInfo.value.attrList.sumOf { it.count } < tmpSpecTagInfo.value.tagEntity.maxNum
                },
                isWarning = tmpSpecTagInfo.value.isWarning,
                onSelect = { newAttrInfo ->
                    tmpSpecTagInfo.value = tmpSpecTagInfo.value.updateAttr(newAttrInfo)
                }
            )
        }
        //bottom
        Box(
            modifier = Modifier
                .padding(top = 15.dp)
                .fillMaxWidth()
                .background(Color.White), contentAlignment = Alignment.TopStart
        ) {
            //top line
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(color = Color(0xFFE3E6EA))
            )
            NormalButton(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(56.dp), backgroundColor = colorYellow, shape = RoundedCornerShape(10.dp), onClick = {
                if (tmpSpecTagInfo.value.checkCountValid()) {
                    // all ok , dismiss the modal sheet
                    onSelectHandler(tmpSpecTagInfo.value)
                } else {
                    context.toastShort(context.getString(R.string.check_tag_options, tmpSpecTagInfo.value.tagEntity.name))
                }
            }) {
                SecondaryTitleText(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.select_ok)
                )
            }
        }
    }
}

/**
 * 商品的Tag选择,TypeB,多选
 */
@Composable
fun TagMultiOption(languageState: LanguageState, specTagInfo: SpecTagInfo, onSelect: (SpecAttrInfo) -> Unit) {

    val context = LocalContext.current
    val isSingle = specTagInfo.tagEntity.isSingle
    val selectPrompt = specTagInfo.getSelectPrompt(context)
    // title
    SpecTagContainer(specTagInfo.getBilingualName(languageState), selectPrompt, specTagInfo.isWarning) {
        // The same column rule applies as in the sheet: three for single choice, two for multi
        // choice.
        val columnsNum = if (isSingle) 3 else 2
        GridLayout(
            entities = specTagInfo.attrList,
            columns = columnsNum,
            gap = 12.dp
        ) { _, attrInfo ->
            AttrInfoItem(
                languageState = languageState,
                maxAttrNum = specTagInfo.tagEntity.maxNum,
                attrInfo = attrInfo,
                isSingle = isSingle,
                isAddAvailable = {
                    !attrInfo.isAttrOutOfStock() && specTagInfo.attrList.sumOf { it.count } < specTagInfo.tagEntity.maxNum
                },
                isWarning = specTagInfo.isWarning,
                onSelect = onSelect
            )
        }
    }
}

/*
    每一项的渲染
 */
@Composable
fun AttrInfoItem(
    languageState: LanguageState, maxAttrNum: Int, attrInfo: SpecAttrInfo, isSingle: Boolean, isAddAvailable: () -> Boolean, isWarning: Boolean, onSelect: (SpecAttrInfo) -> Unit
) {
    // Evaluated once per composition. The click handler and the stepper use this captured value.
    val isCountAddAvailable = isAddAvailable()
    val context = LocalContext.current
    val itemHeight = if (languageState.isBilingual) 68.dp else 52.dp
    // Counts as out of stock only when the attribute limits stock and stockNum is 0. Such an item
    // ignores taps and has its text greyed.
    val isAttrOutOfStock = attrInfo.attrEntity.limitStock() && attrInfo.attrEntity.stockNum.toInt() == 0 // 商品属性的余票为0
    SpecAttrItemContainer(
        Modifier
            .fillMaxWidth()
            .height(itemHeight), attrInfo.count > 0, isWarning, isAttrOutOfStock
    ) {
        Row(
            Modifier
                .padding(horizontal = 10.dp)
                .align(Alignment.Center)
                .fillMaxSize()
                .silenceClick {
                    if (!isAttrOutOfStock) {
                        // In a single-choice tag, a tap toggles this attribute between 0 and 1.
                        if (isSingle) {
                            onSelect(attrInfo.copy(count = if (attrInfo.count > 0) 0 else 1))
                        } else if (isCountAddAvailable) {
                            onSelect(attrInfo.copy(count = attrInfo.count + 1))
                        }
                    }
                }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
        ) {

            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = if (isSingle) Alignment.CenterHorizontally else Alignment.Start
            ) {
                NormalText(text = attrInfo.getBilingualName2(languageState), color = if (isAttrOutOfStock) colorLGray else colorBlack, fontSize = size12sp, maxLines = 2)
                Row(modifier = Modifier.padding(top = 5.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // price and out of stock reference
                    if (attrInfo.needExtraPrice()) {
                        NormalText(text = "$${attrInfo.attrEntity.price}", color = if (isAttrOutOfStock) colorLGray else colorDRed, fontSize = size11sp, modifier = Modifier.padding(top = 5.dp))
                    }
                    if (attrInfo.isAttrOutOfStock()) {
                        NormalText(text = "(${stringResource(R.string.out_of_stock)})", color = colorLRed, fontSize = size11sp, modifier = Modifier.padding(top = 5.dp))
                    }
                }
            }

            if (!isSingle) {
                // An out-of-stock attribute shows a static increase icon instead of the stepper,
                // so its count cannot change.
                if (isAttrOutOfStock) {
                    SimpleImage(size = 14.dp, resId = R.drawable.v_ic_increase)
                } else {
                    WidgetInAndDecrease(isInEnable = { isCountAddAvailable }, value = attrInfo.count, onNumberChange = { isAdd ->
                        onSelect(attrInfo.copy(count = if (isAdd) attrInfo.count + 1 else attrInfo.count - 1))
                    })
                }
            }
        }
    }
}
