/*
 * Sends the time blob carried by a TimeRequestResponse to the secure board for verification and
 * treats only an accepted result as success. The hex binaryBlob is converted to bytes and sent as
 * the command payload. The reply's three-byte header is dropped, and the result code that follows
 * decides the outcome. Every other path logs and throws, so callers get true or an exception,
 * never false.
 */
package com.calvotro.device.commands

import com.calvotro.common.logging.Logger
import com.calvotro.core.api.time.TimeRequestResponse
import com.calvotro.core.external.tlv.emv.Type
import com.calvotro.payment.device.transport.Transport
import com.calvotro.payment.secureboard.protocol.command.CommandMessage
import kotlinx.coroutines.CoroutineScope
import java.nio.ByteBuffer
import java.nio.ByteOrder

class SetTimeCommand(
    private val timeResponse: TimeRequestResponse,
    private val transport: Transport
) {
    suspend fun CoroutineScope.execute(): Boolean {
        val timePayload = Type.hexStringToByteArray(timeResponse.binaryBlob)
        val command =
            CommandMessage(CommandMessage.Command.VERIFY_TBLOB_AND_SET_TIME, timePayload)
        val response = transport.transferData(command.toBytes())
        response.let {
            if (it.size > 3) {
                // The result follows the first three response bytes
                val payload = it.copyOfRange(3, it.size)
                // The result field needs at least eight bytes after the header, so replies of 4 to
                // 10 bytes in total are rejected here.
                if (payload.size < 8) {
                    Logger.error(this, "Secure board response invalid")
                    throw Exception("Secure board response invalid")
                }
                // Little-endian result code: 1 accepted, 2 rollback ignored, anything else rejected
                val result = ByteBuffer
                    .wrap(payload, 0, 8)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .int
                // Only the first four payload bytes form the int. For example, payload 01 00 00 00
                // reads as 1 and returns true, while 02 00 00 00 reads as 2 and throws.
                return when (result) {
                    1 -> {
                        Logger.info(this, "Secure board Setting time callback Success!!")
                        true
                    }
                    2 -> {
                        Logger.error(this, "Secure board ignored time rollback")
                        throw Exception("Secure board ignored time rollback")
                    }
                    else -> {
                        Logger.error(this, "Secure board rejected time response")
                        throw Exception("Secure board rejected time response, result: $result")
                    }
                }
            } else {
                Logger.error(this, "Setting time callback failed as response length is not valid")
                throw Exception("Setting time callback failed!!")
            }
        }
    }
}
