package com.telletro.frontkiosk.data.constants

/** Whether the store checks (examines) kiosk orders before they go to the kitchen. */
enum class ExamineType {
    Examine,
    NoExamine
}
