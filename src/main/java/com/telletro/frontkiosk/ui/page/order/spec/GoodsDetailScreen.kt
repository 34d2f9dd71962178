/*
 * Builds the order page where a customer sets up one goods item (its SKU, the choices of each tag
 * and a count) and hands the result to a callback. The screen wraps SpecsPage, which keeps a
 * working GoodsSpecInfo in Compose state. Each child reports a change through a callback, and
 * SpecsPage replaces that state with the new copy returned by the update methods. Tags for which
 * needFold() is true are edited in a modal bottom sheet on a clone, which is written back only
 * when its picks are valid. On confirm, the spec is checked: a valid spec is passed out, while an
 * invalid one gets a toast, a warning mark and a scroll to the tag's recorded position.
 */
package com.telletro.frontkiosk.ui.page.order.spec

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.evrivex.clientlib.entity.AttrEntity
import com.evrivex.clientlib.entity.TagEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.event.postToastEvent
import com.telletro.frontkiosk.data.entity.GoodsSpecInfo
import com.telletro.frontkiosk.data.entity.SkuEntityInfo
import com.telletro.frontkiosk.data.entity.SpecAttrInfo
import com.telletro.frontkiosk.data.entity.SpecTagInfo
import com.telletro.frontkiosk.data.entity.limitStock
import com.telletro.frontkiosk.ui.page.order.cart.BuyCartInfo
import com.telletro.frontkiosk.ui.page.order.goods.bilingualName
import com.telletro.frontkiosk.ui.state.LanguageState
import com.telletro.frontkiosk.ui.state.LocalOrderModel
import com.telletro.frontkiosk.ui.state.LocalSettingModel
import com.telletro.frontkiosk.ui.state.getBilingualName1Line
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.NormalText
import com.telletro.frontkiosk.ui.style.ThroughText
import com.telletro.frontkiosk.ui.style.colorBlack
import com.telletro.frontkiosk.ui.style.colorDRed
import com.telletro.frontkiosk.ui.style.colorGrayDDD
import com.telletro.frontkiosk.ui.style.colorLGray
import com.telletro.frontkiosk.ui.style.colorYellow
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size11sp
import com.telletro.frontkiosk.ui.style.size12sp
import com.telletro.frontkiosk.ui.style.size17sp
import com.telletro.frontkiosk.ui.style.size21sp
import com.telletro.frontkiosk.ui.style.smallButtonSize
import com.telletro.frontkiosk.ui.widget.GridLayout
import com.telletro.frontkiosk.ui.widget.HintText
import com.telletro.frontkiosk.ui.widget.HorizontalFill
import com.telletro.frontkiosk.ui.widget.HorizontalLine
import com.telletro.frontkiosk.ui.widget.NormalButton
import com.telletro.frontkiosk.ui.widget.SecondaryTitleText
import com.telletro.frontkiosk.ui.widget.WidgetClose
import com.telletro.frontkiosk.ui.widget.WidgetInAndDecrease
import com.telletro.frontkiosk.ui.widget.WidgetNetImage
import com.telletro.frontkiosk.util.ext.toastShort
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The goods detail: the customer picks SKU, tags and count; the confirmed spec goes to onAddToCart. */
class GoodsDetailScreen(
    private val specInfo: GoodsSpecInfo,
    private val onAddToCart: (GoodsSpecInfo) -> Unit
) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        // The spec is handed to onAddToCart first, and only then is this screen popped;
        // currentOrThrow throws if no navigator is provided.
        SpecsPage(specInfo) {
            onAddToCart(it)
            navigator.pop()
        }
    }
}

/**
 * Going by the order used for the SKU title below (English, then Chinese), name serves as the
 * English text and cnName as the Chinese text, and cnName falls back to name when it is null or
 * empty.
 */
private fun TagEntity.bilingualName(languageState: LanguageState): String =
    getBilingualName1Line(languageState, name.orEmpty(), cnName?.takeIf { it.isNotEmpty() } ?: name.orEmpty())

/**
 * For choices the roles are the reverse of tags: enName (or name when it is null or empty) is the
 * English text, and name is the Chinese text.
 */
private fun AttrEntity.bilingualName(languageState: LanguageState): String =
    getBilingualName1Line(languageState, enName?.takeIf { it.isNotEmpty() } ?: name.orEmpty(), name.orEmpty())

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SpecsPage(specInfo: GoodsSpecInfo, onConfirm: (GoodsSpecInfo) -> Unit) {
    // Used only to work out a new spec when the SKU changes.
    val orderModel = LocalOrderModel.current
    val context = LocalContext.current
    // The working copy; every edit stores a new copy, so the page recomposes.
    val goodsSpecInfo = remember(specInfo) { mutableStateOf(specInfo) }
    // The single-choice tag being picked in the sheet.
    val selectTagInfo = remember(specInfo) { mutableStateOf<SpecTagInfo?>(null) }
    // A tap on the scrim does not hide the sheet: only its close or a valid pick does.
    val bottomState = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.Hidden },
        skipHalfExpanded = true
    )
    // A composition-bound scope, needed because showing or hiding the sheet and animating the
    // scroll are suspend calls.
    val scope = rememberCoroutineScope()
    // Collected as state so that every label recomposes when the language setting changes.
    val languageState by LocalSettingModel.current.languageState.collectAsState()
    // Shared with confirmSpec, which scrolls this column to the first tag whose picks are missing.
    val scrollState = rememberScrollState()
    ModalBottomSheetLayout(
        sheetState = bottomState,
        sheetGesturesEnabled = false,
        sheetShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        sheetContent = {
            selectTagInfo.value?.let { tagInfo ->
                TagDetailSheet(languageState, tagInfo, { newTagInfo ->
                    // The picks are kept before the sheet hides.
                    goodsSpecInfo.value = goodsSpecInfo.value.updateTagInfo(newTagInfo)
                    // The sheet's confirm button calls this only after the clone passes
                    // isCountValid.
                    scope.launch { bottomState.hide() }
                }, { scope.launch { bottomState.hide() } })
            } ?: Spacer(Modifier.height(1.dp))
        }) {
        Column(Modifier.fillMaxSize().background(Color.White)) {
            Box(Modifier.fillMaxWidth().height(220.dp).padding(16.dp)) {
                // The image comes from the specInfo passed in, not the working copy, so it stays
                // the same when the SKU changes.
                WidgetNetImage(Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)), specInfo.goodsEntity.image)
            }
            // The weight gives this column the height left between the image and the cart bar
            // below.
            Column(Modifier.fillMaxWidth().weight(1f)) {
                // GoodsInfo reports only the direction; updateCountAndCopy works out the new count
                // and returns a new copy.
                GoodsInfo(languageState, goodsSpecInfo.value) { isAdd ->
                    goodsSpecInfo.value = goodsSpecInfo.value.updateCountAndCopy(isAdd)
                }
                HorizontalLine()
                // Only this inner column scrolls, so the name, price and stepper stay fixed above
                // it; boundsInParent inside it gives offsets in the scrolled content, which is the
                // value animateScrollTo takes.
                Column(Modifier.padding(top = 10.dp).weight(1f).verticalScroll(scrollState)) {
                    // The SKU row shows only for goods with more than one SKU.
                    if (specInfo.goodsEntity.skuList.size > 1) {
                        // The SKUs come from the original map's keys, sorted by skuId so their
                        // order stays stable, and orderModel builds the spec for the chosen SKU.
                        SkuInfo(languageState, goodsSpecInfo.value, specInfo.specInfoMap.keys.sortedBy { it.skuEntity.skuId }) {
                            goodsSpecInfo.value = orderModel.updateSku(goodsSpecInfo.value, it)
                        }
                    }
                    goodsSpecInfo.value.tagInfoList.forEach { tagInfo ->
                        // Each tag keeps where it is laid out, to scroll to it when its picks are missing.
                        Box(Modifier.onGloballyPositioned {
                            val rect = it.boundsInParent()
                            // The position is written in place with set, so recording it does not
                            // replace the state or trigger another recomposition.
                            tagInfo.position.set(rect.left, rect.top, rect.right, rect.bottom)
                        }) {
                            // Folded tags show a one-line summary that opens the sheet; the rest
                            // show their choices inline.
                            if (tagInfo.needFold()) {
                                TagSingleOption(languageState, tagInfo) {
                                    // The warning flag is reset on this object in place; the sheet
                                    // then works on a clone of the tag.
                                    tagInfo.warning = false
                                    // The tag is stored before the sheet is shown, so the sheet
                                    // content has a tag to draw.
                                    selectTagInfo.value = tagInfo
                                    scope.launch { bottomState.show() }
                                }
                            } else {
                                // updateTagSelect returns a new spec in which this tag carries the
                                // tapped choice's new count.
                                TagMultiOption(languageState, tagInfo) { attrInfo ->
                                    goodsSpecInfo.value = goodsSpecInfo.value.updateTagSelect(tagInfo, attrInfo)
                                }
                            }
                        }
                    }
                }
            }
            // The state holder itself is passed on, so confirmSpec can write the warning into it.
            BuyCartInfo(goodsSpecInfo.value, onClick = { confirmSpec(context, scope, onConfirm, goodsSpecInfo, scrollState) })
        }
    }
}

/**
 * Confirms the spec once every tag has its picks; otherwise names the first tag missing picks,
 * marks it and scrolls to it.
 */
private fun confirmSpec(
    context: Context,
    scope: CoroutineScope,
    onConfirm: (GoodsSpecInfo) -> Unit,
    goodsSpecState: MutableState<GoodsSpecInfo>,
    scrollState: ScrollState
) {
    // Returns null when every tag's picks are valid, otherwise the first tag to flag.
    val warningTagInfo = goodsSpecState.value.checkNumber()
    if (warningTagInfo == null) {
        onConfirm(goodsSpecState.value)
        return
    }
    // The toast uses the tag's raw name rather than the bilingual one.
    context.toastShort(context.getString(R.string.check_tag_options, warningTagInfo.tagEntity.name))
    // The warning copy is stored before the scroll starts; the scroll runs in a coroutine because
    // animateScrollTo suspends.
    scope.launch {
        goodsSpecState.value = goodsSpecState.value.setWarning(warningTagInfo)
        // The float top is rounded to whole pixels, so an offset of 412.6 scrolls to 413.
        scrollState.animateScrollTo(warningTagInfo.position.top.roundToInt())
    }
}

/** Name, description, labels, price (the happy-hour price beside the plain one) and the count. */
@Composable
fun GoodsInfo(languageState: LanguageState, goodsSpecInfo: GoodsSpecInfo, onNumberChange: (Boolean) -> Unit) {
    val goodsEntity = goodsSpecInfo.goodsEntity
    // A free item shows the free label instead of a price and has both stepper buttons disabled.
    val isFreeSpend = goodsSpecInfo.isSpendFree()
    Column(Modifier.padding(horizontal = 20.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        BoldText(text = goodsEntity.bilingualName(languageState), fontSize = size17sp, maxLines = 3)
        if (!goodsEntity.goodsDesc.isNullOrEmpty()) {
            NormalText(text = goodsEntity.goodsDesc, color = colorLGray, fontSize = size12sp)
        }
        if (!goodsEntity.labels.isNullOrEmpty()) {
            NormalText(text = goodsEntity.labels.joinToString("  "), color = colorDRed, fontSize = size11sp)
        }
        // The count left is shown only for SKUs whose stock is limited.
        if (goodsSpecInfo.skuEntity.limitStock()) {
            HintText(text = stringResource(R.string.left_number, goodsSpecInfo.remainStockNum))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The branches are checked in order, so a free item never shows its discount, even
            // when isDiscount is also true.
            when {
                isFreeSpend -> BoldText(text = stringResource(R.string.free), color = colorDRed, fontSize = size21sp)
                goodsSpecInfo.isDiscount -> {
                    // The escaped dollar sign is a literal, and the amount is printed exactly as
                    // the spec holds it.
                    BoldText(text = "\$${goodsSpecInfo.totalPriceAfterDiscount}", color = colorDRed, fontSize = size21sp)
                    Spacer(Modifier.width(4.dp))
                    ThroughText(text = "\$${goodsSpecInfo.totalPrice}")
                }
                else -> BoldText(text = "\$${goodsSpecInfo.totalPrice}", color = colorDRed, fontSize = size21sp)
            }
            // This pushes the stepper to the right edge. For a limited SKU with 3 left and a count
            // of 3, the plus button is disabled.
            HorizontalFill()
            // Not below 1; no more than the stock left.
            WidgetInAndDecrease(
                inDecSize = smallButtonSize,
                fontSize = size17sp,
                value = goodsSpecInfo.count,
                minValue = 1,
                isInEnable = { !isFreeSpend && !(goodsSpecInfo.skuEntity.limitStock() && goodsSpecInfo.count >= goodsSpecInfo.remainStockNum) },
                isDeEnable = { !isFreeSpend },
                onNumberChange = onNumberChange
            )
        }
    }
}

/** The SKU choice; an SKU out of stock ignores taps. */
@Composable
fun SkuInfo(languageState: LanguageState, goodsSpecInfo: GoodsSpecInfo, skuEntities: List<SkuEntityInfo>, onSkuChange: (SkuEntityInfo) -> Unit) {
    // The SKU section is never drawn in the warning color, because checkNumber checks tags only.
    SpecTagContainer(getBilingualName1Line(languageState, "Specification", "规格选择"), false) {
        GridLayout(entities = skuEntities, columns = 3, gap = 10.dp) { _, skuInfo ->
            val skuEntity = skuInfo.skuEntity
            // The choice is shown as selected by comparing skuId with the working copy's SKU.
            SpecAttrItemContainer(
                Modifier.silenceClick { if (!skuInfo.isCurOutOfStock) onSkuChange(skuInfo) },
                skuEntity.skuId == goodsSpecInfo.skuEntity.skuId, false, skuInfo.isCurOutOfStock
            ) {
                NormalText(text = skuEntity.name.orEmpty(), fontSize = size12sp, maxLines = 2)
                // An out-of-stock SKU shows the out-of-stock label in place of its price.
                HintText(text = if (skuInfo.isCurOutOfStock) stringResource(R.string.out_of_stock) else "\$${skuEntity.price}")
            }
        }
    }
}

/** A single-choice tag: its picks in one line; a tap opens the sheet to pick. */
@Composable
fun TagSingleOption(languageState: LanguageState, tagInfo: SpecTagInfo, onClick: () -> Unit) {
    // Choices with a count above zero are joined with the default ", ", so two picks read "Ice,
    // Less sugar". With no picks, the hint text shows in gray.
    val picked = tagInfo.attrList.filter { it.count > 0 }.joinToString { it.attrEntity.bilingualName(languageState) }
    SpecTagContainer(tagInfo.tagEntity.bilingualName(languageState), tagInfo.isWarning()) {
        // The frame here is never drawn as selected; it turns red only while the tag is flagged.
        SpecAttrItemContainer(Modifier.silenceClick(onClick), false, tagInfo.isWarning(), false) {
            NormalText(
                text = picked.ifEmpty { stringResource(R.string.select_ok) },
                color = if (picked.isEmpty()) colorLGray else colorBlack,
                fontSize = size12sp
            )
        }
    }
}

/** A tag with several picks, shown open on the page. */
@Composable
fun TagMultiOption(languageState: LanguageState, tagInfo: SpecTagInfo, onClick: (SpecAttrInfo) -> Unit) {
    SpecTagContainer(tagInfo.tagEntity.bilingualName(languageState), tagInfo.isWarning()) {
        // The inline grid's add check skips stock, but AttrInfoItem itself ignores taps on a
        // choice that is out of stock.
        GridLayout(entities = tagInfo.attrList, columns = 2, gap = 12.dp) { _, attrInfo ->
            AttrInfoItem(languageState, tagInfo.tagEntity.maxNum, attrInfo, tagInfo.tagEntity.isSingle,
                { tagInfo.isAddAvailable() }, tagInfo.isWarning(), onClick)
        }
    }
}

/** The sheet of a single-choice tag: picks on a copy, kept only by the confirm button when valid. */
@Composable
private fun TagDetailSheet(languageState: LanguageState, curTagInfo: SpecTagInfo, onSelect: (SpecTagInfo) -> Unit, onDismiss: () -> Unit) {
    // The clone is keyed on the tag, so opening another tag starts a fresh copy, and edits stay
    // off the page until they are confirmed.
    val tagInfo = remember(curTagInfo) { mutableStateOf(curTagInfo.clone()) }
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth().fillMaxHeight(0.6f).padding(15.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            BoldText(text = tagInfo.value.tagEntity.bilingualName(languageState), fontSize = size17sp)
            HorizontalFill()
            // Closing drops the clone, so any picks made in the sheet are lost.
            WidgetClose(onClick = onDismiss)
        }
        GridLayout(Modifier.padding(vertical = 12.dp).weight(1f), tagInfo.value.attrList, 3, 12.dp) { _, attrInfo ->
            AttrInfoItem(languageState, tagInfo.value.tagEntity.maxNum, attrInfo, tagInfo.value.tagEntity.isSingle,
                { tagInfo.value.isAddAvailable() && !attrInfo.isAttrOutOfStock() }, tagInfo.value.isWarning()) {
                // updateCount returns a new tag, so the grid recomposes with the new count.
                tagInfo.value = tagInfo.value.updateCount(it)
            }
        }
        // A clone that fails isCountValid is not written back; the user gets a toast and the sheet
        // stays open.
        NormalButton(Modifier.fillMaxWidth().height(56.dp), colorYellow, RoundedCornerShape(10.dp), onClick = {
            if (tagInfo.value.isCountValid()) onSelect(tagInfo.value)
            else context.toastShort(context.getString(R.string.check_tag_options, tagInfo.value.tagEntity.name))
        }) {
            SecondaryTitleText(text = stringResource(R.string.select_ok))
        }
    }
}

/**
 * One choice of a tag. A tap in a single-choice tag picks or unpicks it; in others it adds one,
 * with the stepper beside. A full tag says so; a choice out of stock ignores taps.
 */
@Composable
fun AttrInfoItem(
    languageState: LanguageState, maxAttrNum: Int, attrInfo: SpecAttrInfo, isSingle: Boolean,
    isAddEnable: () -> Boolean, isWarning: Boolean, onSelect: (SpecAttrInfo) -> Unit
) {
    val context = LocalContext.current
    val isOutOfStock = attrInfo.isAttrOutOfStock()
    // This is read once per composition, and the click handler uses the captured value.
    val addEnable = isAddEnable()
    SpecAttrItemContainer(Modifier.silenceClick {
        // Worked cases: a single-choice tag with room toggles the count (0 becomes 1, and 1
        // becomes 0). When the tag is full, a picked single choice can still be unpicked. Any
        // other tap on a full tag posts the full-tag toast with maxAttrNum.
        when {
            isOutOfStock -> Unit
            addEnable -> onSelect(attrInfo.copy(count = if (isSingle) 1 - attrInfo.count else attrInfo.count + 1))
            !isSingle || attrInfo.count != 1 -> postToastEvent(context.getString(R.string.toast_tag_options_full, maxAttrNum))
            else -> onSelect(attrInfo.copy(count = 0))
        }
    }, attrInfo.count > 0, isWarning, isOutOfStock) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                NormalText(text = attrInfo.attrEntity.bilingualName(languageState), color = if (isOutOfStock) colorLGray else colorBlack, fontSize = size12sp, maxLines = 2)
                // The price string is parsed, and a value that is unparsable, zero or negative is
                // hidden; "1.50" shows as "+$1.50".
                val price = attrInfo.attrEntity.price?.toBigDecimalOrNull()
                if (price != null && price.signum() > 0) NormalText(text = "+\$$price", color = colorDRed, fontSize = size11sp)
                if (isOutOfStock) NormalText(text = "(${stringResource(R.string.out_of_stock)})", color = colorDRed, fontSize = size11sp)
            }
            // The stepper is shown only for multi-pick choices that are in stock. Its plus button
            // follows the same captured add check as the tap.
            if (!isSingle && !isOutOfStock) {
                WidgetInAndDecrease(value = attrInfo.count, isInEnable = { addEnable }) { isAdd ->
                    onSelect(attrInfo.copy(count = if (isAdd) attrInfo.count + 1 else attrInfo.count - 1))
                }
            }
        }
    }
}

/** A tag's title (red while its picks are missing) over its choices. */
@Composable
private fun SpecTagContainer(title: String, isWarning: Boolean, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        BoldText(text = title, color = if (isWarning) colorDRed else colorBlack, fontSize = size17sp)
        content()
    }
}

/** The frame of a choice: yellow when picked, red when its tag misses picks, gray when out of stock. */
@Composable
private fun SpecAttrItemContainer(modifier: Modifier, isSelect: Boolean, isWarning: Boolean, isOutOfStock: Boolean, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(10.dp)
    // The branches are checked in order, so a picked choice stays yellow even while its tag is
    // flagged.
    val borderColor = when {
        isSelect -> colorYellow
        isWarning -> colorDRed
        else -> colorGrayDDD
    }
    // Clipping comes before the background so the corners are rounded. The click modifier sits
    // inside the border but before the padding, so the whole frame responds to taps.
    Box(
        Modifier.fillMaxWidth().clip(shape).background(if (isOutOfStock) Color(0xFFF3F3F4) else Color.White)
            .border(if (isSelect) 2.dp else 1.dp, borderColor, shape).then(modifier).padding(10.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Column { content() }
    }
}
