/*
 * Encodes one secure-board command frame: toBytes puts the enum's code byte first, then the
 * payload length, then the payload.
 */
package com.calvotro.payment.secureboard.protocol.command

/**
 * One frame to the secure board: the command code, the payload length as two big-endian bytes,
 * then the payload. The board's reply carries the same three-byte header before its payload.
 */
class CommandMessage(
    val command: Command,
    val payload: ByteArray
) {

    /**
     * For example, GENERATE_TIME_UPDATE_NONCE with a 300-byte payload gives 10 01 2C followed by
     * the 300 bytes, since 300 is 0x012C.
     */
    fun toBytes(): ByteArray {
        // Two length bytes hold at most 65535, so a longer payload throws IllegalArgumentException
        // instead of sending a wrapped length.
        require(payload.size <= 0xFFFF) { "Payload too long: ${payload.size} bytes" }
        return byteArrayOf(command.code, (payload.size shr 8).toByte(), payload.size.toByte()) + payload
    }

    enum class Command(val code: Byte) {
        CLOVER_CHECK_DEVICE_STATUS(0x01),
        CLOVER_CHECK_PROVISION_STATUS(0x02),
        CLOVER_GET_BUILD_VERSION(0x03),
        CLOVER_FACTORY_GET_CPUID(0x04),
        CLOVER_GET_KERNEL_TYPE(0x05),
        CLOVER_GET_PAYMENT_KEY_TYPE(0x06),
        GENERATE_TIME_UPDATE_NONCE(0x10),
        VERIFY_TBLOB_AND_SET_TIME(0x11)
    }
}
