package com.calvotro.payment.device.model

/**
 * What is known of the connected reader; the serial number is null until the reader reported it.
 */
data class DeviceInfo(val serialNumber: String?)
