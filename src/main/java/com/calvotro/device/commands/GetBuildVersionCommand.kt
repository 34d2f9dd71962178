/*
 * Requests the build version from the secure board with a 0x00 argument byte and returns the
 * transfer result as is, without decoding it.
 */
package com.calvotro.device.commands

import com.calvotro.payment.device.transport.Transport
import com.calvotro.payment.secureboard.protocol.command.CommandMessage

class GetBuildVersionCommand(
    private val transport: Transport
) {

    suspend fun execute(): Any {
        val command = CommandMessage(
            CommandMessage.Command.CLOVER_GET_BUILD_VERSION,
            byteArrayOf(0x00)
        )
        return transport.transferData(command.toBytes())
    }
}
