package com.calvotro.payment.state

/**
 * Payment transaction states
 */
enum class PaymentState {
    /**
     * Initialization state
     */
    INIT,

    /**
     * Payment is in progress
     */
    IN_FLIGHT,

    /**
     * Payment is in progress with a QR code
     */
    IN_FLIGHT_QR_CODE,

    /**
     * Cancel action is in progress
     */
    CANCELLING,

    /**
     * Payment reached its final state
     */
    COMPLETE
}
