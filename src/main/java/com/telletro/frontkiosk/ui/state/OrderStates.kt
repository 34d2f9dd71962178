/*
 * Enumerations of the ordering flow's states: where login began, the steps of paying and of
 * sending an unpaid order, and the card reader's status while paying.
 */
package com.telletro.frontkiosk.ui.state

/** Where the member login was started: the menu's head (ORDER) or the confirm page (CONFIRM). */
enum class RegisterType { ORDER, CONFIRM }

/** The pay screen's steps: paying, a part paid, failed, the order sent to the store host, receipts. */
enum class PayState {
    PAY_INIT, PAY_START, PAY_PARTIAL, PAY_FAILED,
    PAY_SUBMIT_RETRY, PAY_HOST_DISCONNECT, PAY_MEAL_CHANGE,
    PAY_SUCCESS, PAY_SUCCESS_GET_RECEIPT, PAY_PRINT_START, PAY_PRINT_ERROR
}

/** An order sent without paying (pad scene): sending, created, refused, or a dish gone from the menu. */
enum class SubmitState { SUBMIT_INIT, SUBMIT_START, SUBMIT_SUCCESS, SUBMIT_FAILED, SUBMIT_CHANGE }

/** The card reader while paying: waiting for a card, or reading one ([message] for the page). */
sealed class CardSwipeState {
    /**
     * Init holds no data, so one shared object serves every wait, while Processing carries the
     * message to show.
     */
    data object Init : CardSwipeState()
    data class Processing(val message: String) : CardSwipeState()
}
