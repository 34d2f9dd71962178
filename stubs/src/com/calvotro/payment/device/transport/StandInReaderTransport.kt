// Stand-in for the card reader device (the secure board behind com.calvotro.payment.device.transport.Transport):
// no reader is attached here. It decodes each command frame it is sent and answers from its own state:
// status, provisioning, build version, CPU id, kernel and key type from its fields, a fresh nonce per
// GENERATE_TIME_UPDATE_NONCE, and a clock that VERIFY_TBLOB_AND_SET_TIME sets.
package com.calvotro.payment.device.transport

import com.calvotro.payment.device.model.DeviceInfo
import com.calvotro.payment.secureboard.protocol.command.CommandMessage.Command
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.SecureRandom

/**
 * Replies are frames like the commands: command code, payload length (two bytes, big-endian),
 * payload. The time blob it accepts is the epoch seconds (8 bytes, little-endian) followed by the
 * last nonce it issued; the reply to it is a result (8 bytes, little-endian): 1 time set,
 * 2 rollback ignored (earlier than its clock), 3 rejected (wrong length or nonce). A nonce is
 * good for one blob.
 */
class StandInReaderTransport(
    serialNumber: String? = "SB0000001",
    var clockSeconds: Long = 0,
    var deviceStatus: Byte = 0x00,
    var provisioned: Boolean = false,
    var buildVersion: String = "1.0.0",
    var cpuId: ByteArray = ByteArray(8) { (0xC0 + it).toByte() },
    var kernelType: Byte = 0x01,
    var paymentKeyType: Byte = 0x02
) : Transport {

    override val deviceInfo = DeviceInfo(serialNumber)

    private var nonce: ByteArray? = null

    override suspend fun transferData(data: ByteArray): ByteArray {
        require(data.size >= 3) { "Frame shorter than its header" }
        val length = ((data[1].toInt() and 0xFF) shl 8) or (data[2].toInt() and 0xFF)
        require(data.size == 3 + length) { "Frame length ${data.size} does not match header $length" }
        val command = Command.values().firstOrNull { it.code == data[0] }
            ?: throw IllegalArgumentException("Unknown command ${data[0]}")
        val payload = data.copyOfRange(3, data.size)
        val answer = when (command) {
            Command.CLOVER_CHECK_DEVICE_STATUS -> byteArrayOf(deviceStatus)
            Command.CLOVER_CHECK_PROVISION_STATUS -> byteArrayOf(if (provisioned) 1 else 0)
            Command.CLOVER_GET_BUILD_VERSION -> buildVersion.toByteArray(Charsets.US_ASCII)
            Command.CLOVER_FACTORY_GET_CPUID -> cpuId
            Command.CLOVER_GET_KERNEL_TYPE -> byteArrayOf(kernelType)
            Command.CLOVER_GET_PAYMENT_KEY_TYPE -> byteArrayOf(paymentKeyType)
            Command.GENERATE_TIME_UPDATE_NONCE -> ByteArray(16).also { SecureRandom().nextBytes(it); nonce = it }
            Command.VERIFY_TBLOB_AND_SET_TIME -> result(setTime(payload))
        }
        return byteArrayOf(command.code, (answer.size shr 8).toByte(), answer.size.toByte()) + answer
    }

    private fun setTime(blob: ByteArray): Long {
        val issued = nonce ?: return 3
        nonce = null
        if (blob.size != 8 + issued.size || !blob.copyOfRange(8, blob.size).contentEquals(issued)) return 3
        val seconds = ByteBuffer.wrap(blob, 0, 8).order(ByteOrder.LITTLE_ENDIAN).long
        if (seconds < clockSeconds) return 2
        clockSeconds = seconds
        return 1
    }

    private fun result(code: Long) = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(code).array()
}
