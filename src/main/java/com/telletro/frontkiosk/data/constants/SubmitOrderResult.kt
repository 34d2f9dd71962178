package com.telletro.frontkiosk.data.constants

/**
 * Outcome of sending a paid order to the store host; each maps to a pay state of the submit page
 * (success, retry, host lost, meal changed).
 */
enum class SubmitOrderResult {
    SUCCESS,
    FAILED,
    HOST_DISCONNECT,
    MEAL_CHANGE;

    companion object {
        /** The store host's answer code to order/create when a dish of the order is gone or sold out. */
        const val CODE_MEAL_CHANGE = 2
    }
}
