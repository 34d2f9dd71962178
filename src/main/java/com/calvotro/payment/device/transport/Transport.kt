/*
 * The frame-level link contract: transferData suspends until the reader's complete reply frame is
 * back, and deviceInfo reports the reader.
 */
package com.calvotro.payment.device.transport

import com.calvotro.payment.device.model.DeviceInfo

/**
 * The link to the card reader: sends one command frame and returns the reader's whole reply frame.
 */
interface Transport {

    val deviceInfo: DeviceInfo

    suspend fun transferData(data: ByteArray): ByteArray
}
