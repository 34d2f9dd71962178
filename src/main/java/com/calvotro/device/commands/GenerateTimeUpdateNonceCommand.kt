/*
 * Asks the secure board for a time-update nonce and packages it with the local receipt time and
 * the transport's serial number. The response header is discarded, and a response that is too
 * short is logged and raised as an exception.
 */
package com.calvotro.device.commands

import com.calvotro.common.logging.Logger
import com.calvotro.core.external.tlv.emv.Type
import com.calvotro.payment.device.transport.Transport
import com.calvotro.payment.device.model.TimeUpdateNonce
import com.calvotro.payment.secureboard.protocol.command.CommandMessage
import kotlinx.coroutines.CoroutineScope

class GenerateTimeUpdateNonceCommand(
    private val transport: Transport
) {
    suspend fun CoroutineScope.execute(): TimeUpdateNonce {
        val command = CommandMessage(
            CommandMessage.Command.GENERATE_TIME_UPDATE_NONCE, byteArrayOf(
                0x00
            )
        )
        val response = transport.transferData(command.toBytes())
        response.let {
            // A response of three bytes or fewer carries no nonce. For example, a 3-byte reply
            // goes to the error branch.
            return if (it.size > 3) {
                // The nonce follows the first three response bytes
                val noncePayload = it.copyOfRange(3, it.size)
                // nonceTimestamp is this host's clock when the reply arrives. The !! throws if the
                // transport has no serial number.
                TimeUpdateNonce(
                    nonce = Type.bytesToHexString(noncePayload),
                    nonceTimestamp = System.currentTimeMillis(),
                    serialNumber = transport.deviceInfo.serialNumber!!
                )
            } else {
                Logger.error(this, "Nonce callback failed as length received is not valid")
                throw Exception("Nonce callback failed!!")
            }
        }
    }
}
