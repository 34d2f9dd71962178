package com.telletro.frontkiosk.data.entity

/** Card payment devices the kiosk can drive; [deviceName] is what a saved PaymentDevice names. */
enum class PaymentDeviceEnum(val deviceName: String) {
    /** IDTech reader on USB (or as a keyboard) */
    IDTech("IDTech"),
    /** PAX terminal reached over the network at PaymentDevice.ipAddress */
    PAX("PAX")
}
