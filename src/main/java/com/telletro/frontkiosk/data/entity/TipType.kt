package com.telletro.frontkiosk.data.entity

/** A tip choice: a preset percentage, or an amount the customer types. */
enum class TipType {
    Percent,
    Custom
}
