package com.calvotro.core.api.time

/**
 * The time server's answer: a signed time blob, hex-encoded, that the secure board verifies
 * before it sets its clock.
 */
data class TimeRequestResponse(val binaryBlob: String)
