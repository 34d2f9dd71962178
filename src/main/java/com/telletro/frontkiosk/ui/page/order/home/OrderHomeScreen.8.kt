package com.telletro.frontkiosk.ui.page.order.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrivex.clientlib.entity.SpendFreeSettingEntity
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.control.viewmodel.factory.SingletonFactory
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

@Composable
private fun MarketingSpendRules(
    modifier: Modifier = Modifier,
    spendFrees: List<SpendFreeSettingEntity>? = null,
    onApply: ((SpendFreeSettingEntity, Int) -> Unit)? = null,
){
    val confirmViewModel = SingletonFactory.confirmModel
    val orderModel = SingletonFactory.orderModel
    val orderInfo by confirmViewModel.orderConfirmInfo.collectAsState()
    val subtotalAfterDiscount = orderInfo.subtotalAfterDiscount
    // Only the first spend-free setting is shown. A null or empty setting list, or null rules,
    // renders nothing.
    val spendFree = spendFrees?.firstOrNull() ?: return
    val rules = spendFree.merchantFreeItemRulesList ?: return
    //获取当前进度，有几个规则就有几个
    val list = orderModel.getSpendFreeProgresses(rules,subtotalAfterDiscount)
    // isFinnal is true once any rule reaches 100%. That switches every page to the "SPEND EXTRA"
    // wording, not just the full one.
    val params=list.filter { it >= 100f }
    val isFinnal = params.size>0

    val pageState = rememberPagerState(
        initialPage = 0,
        pageCount = { rules.size }
    )
    val shoppingCartInfo = orderInfo.shoppingCartInfo
    // An empty cart hides the banner. The pager state above is still created on every pass.
    if (shoppingCartInfo.isEmpty()){
        return
    }
    // 获取可以滚动到的最后一个
    LaunchedEffect(subtotalAfterDiscount) {
        // Stays -1 only when there are no progresses, and then no scroll happens.
        var lastChoose=-1
        // Page 0 is the fallback, and each full rule moves the choice forward. The scan stops at
        // the first rule that is at least 30% done right after a full one. For example, [100, 100,
        // 45, 10] gives page 2, [100, 100, 20] gives page 1, and [100, 20, 50] stays on 0.
        for (i in list.indices){
            val previous = if (i>0) list[i-1] else 0f
            val cur = list[i]
            if (i==0){
                lastChoose=0
                continue
            }
            if (cur>=100f){
                lastChoose=i
                continue
            }
            // 上一个已满且当前进度不低于30%时，停在当前这个
            if (cur>=30f && previous>=100f){
                lastChoose=i
                break
            }
        }

        if (lastChoose >= 0) {
            pageState.scrollToPage(lastChoose)
        }
    }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(79.dp)
            .background(Color.White)
            .drawBehind {
                // Draws a 1dp grey divider along the top edge at y = 0.
                drawLine(
                    color = Color(0xFFE0E0E0),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 1.dp.toPx()
                )
            },
        shape = RectangleShape,
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // There is one page per rule. list[page] relies on list having one entry per rule, in the
        // same order.
        HorizontalPager(
            state = pageState,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
            pageSpacing = 12.dp
        ) { page ->
            val rule = rules[page]
            // Rounded progress for display only. The bar below uses the unrounded value.
            val rulePercent = list[page].roundToInt()
            // Amounts come from the rule's freeRemainder, passed through
            // convertFenToYuanBigDecimal before the subtraction.
            val freeRemainder = convertFenToYuanBigDecimal(rule.freeRemainder)
            val occasionallyToBeAdded = freeRemainder-percentage100(freeRemainder,rulePercent)
            val texts =if (isFinnal == false)
                listOf(
                    "SPEND ${occasionallyToBeAdded} MORE to unlock ${rulePercent}% FREE",
                    "FREE *${rulePercent}%  SPEND ${occasionallyToBeAdded} more",
                )
            else listOf(
                "SPEND EXTRA ${occasionallyToBeAdded} Get FREE ${rulePercent}% ",
                "FREE *${rulePercent}%  SPEND ${occasionallyToBeAdded} more",
            )
            // Remembered per page, so each page cycles its own text index.
            var textIndex by remember { mutableIntStateOf(0) }
            // 右侧文本轮播（会重组）
            LaunchedEffect(page) {
                while (true) {
                    delay(2500) // 2.5 秒切换一次，可调
                    textIndex = (textIndex + 1) % texts.size
                }
            }
            Box {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Image(
                            painter = painterResource(R.drawable.baseline_local_fire_department_24_red),
                            contentDescription = "Fire Icon",
                            modifier = Modifier
                                .size(65.dp)
                                .offset(x = 3.dp) // 向右移动3dp
                                .graphicsLayer(rotationZ = -18f) // 逆时针倾斜18度
                        )
                        // 左侧进度
                        LinearProgressIndicator(
                            progress = { list[page]/100f },
                            modifier = Modifier.weight(1f),
                            color = Color(0XFFFE0204),
                            trackColor = Color(0xFFE0E0E0),
                            strokeCap = StrokeCap.Square,
                        )
                        // 右侧文案轮播
                        AnimatedContent(
                            targetState = textIndex,
                            transitionSpec = {
                                slideInVertically(initialOffsetY = { it }) togetherWith
                                        slideOutVertically(targetOffsetY = { -it })
                            },
                            label = "marketing_text_switch"
                        ) { idx ->
                            Row {
                                val text = texts[idx]
                                // Texts with at most two space-separated words are drawn as one
                                // Text. Longer texts are drawn word by word so single words can be
                                // highlighted.
                                if (text.split(" ").size<=2){
                                    Text(
                                        text = text,
                                        fontFamily = SourceHanSerifSc,
                                        fontWeight = FontWeight.ExtraBold,
                                        style = MaterialTheme.typography.bodyMedium.copy(
                                            fontSize = 18.sp,
                                            color = Color(0xFF123ABF),
                                        )
                                    )
                                }else{
                                    // The last word gets "%" appended. When there are more than
                                    // three words, the second-to-last gets "$". Both are drawn red
                                    // and the rest blue. For example, "SPEND 5 MORE to unlock 20%
                                    // FREE" shows "20%$" and "FREE%" in red.
                                    for (j in text.split(" ").indices) {
                                        var word = text.split(" ")[j]
                                        var isLastSs=""
                                        if (j==text.split(" ").size-1 ) {
                                            isLastSs="%"
                                        }
                                        if (j==text.split(" ").size-2 && text.split(" ").size>3){
                                            isLastSs="$"
                                        }
                                        Text(
                                            text = "$word$isLastSs",
                                            fontFamily = SourceHanSerifSc,
                                            fontWeight = FontWeight.ExtraBold,
                                            style = MaterialTheme.typography.bodyMedium.copy(
                                                fontSize = 18.sp,
                                                color = if (isLastSs=="%" || isLastSs=="$")  Color(0xFFFE0204) else Color(
                                                    0xFF123ABF
                                                ),
                                            )
                                        )

                                    }
                                }
                            }

                        }
                    }
                }
        }
    }
}
