/*
 * Draws the quantity stepper. It keeps no state: each tap only reports a direction through
 * onNumberChange, and the stepper changes only when the caller recomposes it with a new value.
 */
package com.telletro.frontkiosk.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.telletro.frontkiosk.R
import com.telletro.frontkiosk.ui.style.BoldText
import com.telletro.frontkiosk.ui.style.SimpleImage
import com.telletro.frontkiosk.ui.style.silenceClick
import com.telletro.frontkiosk.ui.style.size15sp

/**
 * A count stepper: - value +. onNumberChange(true) asks for one more, (false) for one less; the
 * caller owns value. Minus works while value > minValue and isDeEnable(), plus while isInEnable().
 * At a value of 0 or less only the plus shows.
 */
@Composable
fun WidgetInAndDecrease(
    modifier: Modifier = Modifier,
    inDecSize: Dp = 24.dp,
    fontSize: TextUnit = size15sp,
    value: Int,
    minValue: Int = 0,
    isInEnable: () -> Boolean = { true },
    isDeEnable: () -> Boolean = { true },
    onNumberChange: (Boolean) -> Unit,
) {
    // Both enable checks are plain functions called during composition, so their results show only
    // as of the latest recomposition.
    val canIncrease = isInEnable()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // At a value of 0 or less neither the minus nor the number is composed, leaving the plus
        // alone.
        if (value > 0) {
            // Example: minValue 1 and value 1 show the disabled minus icon with no click handler,
            // so the count cannot drop below 1 from here.
            val canDecrease = value > minValue && isDeEnable()
            // A disabled icon gets a bare Modifier, so a tap on it does nothing.
            SimpleImage(
                size = inDecSize,
                resId = if (canDecrease) R.drawable.v_ic_decrease else R.drawable.v_ic_decrease_disable,
                modifier = if (canDecrease) Modifier.silenceClick { onNumberChange(false) } else Modifier,
            )
            // widthIn(min = inDecSize) keeps a one-digit count at least as wide as an icon.
            BoldText(
                modifier = Modifier.widthIn(min = inDecSize),
                text = value.toString(),
                fontSize = fontSize,
                textAlign = TextAlign.Center,
            )
        }
        // The plus is always composed; only its icon and click change with canIncrease.
        SimpleImage(
            size = inDecSize,
            resId = if (canIncrease) R.drawable.v_ic_increase else R.drawable.v_ic_add_disable,
            modifier = if (canIncrease) Modifier.silenceClick { onNumberChange(true) } else Modifier,
        )
    }
}
