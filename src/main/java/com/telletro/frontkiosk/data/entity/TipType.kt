/*
 * The kinds of tip choice that OrderConfirmInfo.tipList builds and tips switches on.
 */
package com.telletro.frontkiosk.data.entity

/** A tip choice: a preset percentage, or an amount the customer types. */
enum class TipType {
    /**
     * Takes its rate from TipInfo.percent.
     */
    Percent,
    /**
     * Ignores percent; the amount is OrderConfirmInfo.customTip.
     */
    Custom
}

/** One tip choice of the tip page: [percent] of the goods after discounts, or a typed amount. */
data class TipInfo(val type: TipType, val percent: Int = 0)
