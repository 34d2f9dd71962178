package com.calvotro.payment.device.model

/**
 * A nonce the secure board issued for one time update, as hex, with the local time it arrived and
 * the serial number of the board that issued it.
 */
data class TimeUpdateNonce(
    val nonce: String,
    val nonceTimestamp: Long,
    val serialNumber: String
)
