package com.telletro.frontkiosk.data.constants

/**
 * Outcome of sending a paid order to the store host; each maps to a pay state of the submit page
 * (success, retry, host lost, meal changed).
 */
enum class SubmitOrderResult {
    SUCCESS,
    FAILED,
    HOST_DISCONNECT,
    MEAL_CHANGE
}
