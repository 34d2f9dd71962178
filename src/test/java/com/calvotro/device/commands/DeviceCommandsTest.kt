/*
 * Runs the secure-board commands against transports that answer in-process. replying gives a
 * Transport that returns one fixed hex reply whatever is sent, while StandInReaderTransport
 * answers each command and keeps a clock. Replies and frames share one layout: a command byte, a
 * two-byte big-endian length, then the payload. assertThrows passes when the exception message
 * starts with the given text.
 */
package com.calvotro.device.commands

import com.calvotro.core.api.time.TimeRequestResponse
import com.calvotro.payment.device.model.DeviceInfo
import com.calvotro.payment.device.transport.StandInReaderTransport
import com.calvotro.payment.device.transport.Transport
import com.calvotro.payment.secureboard.protocol.command.CommandMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class DeviceCommandsTest {

    /**
     * serial feeds DeviceInfo, and null models a reader without a serial number.
     */
    private fun replying(reply: String, serial: String? = "SB1") = object : Transport {
        override val deviceInfo = DeviceInfo(serial)
        override suspend fun transferData(data: ByteArray) = hex(reply)
    }

    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    /**
     * The default blob "00" is enough for replying transports, which ignore the request.
     */
    private fun setTime(transport: Transport, blob: String = "00") =
        runBlocking { with(SetTimeCommand(TimeRequestResponse(blob), transport)) { execute() } }

    private fun assertThrows(message: String, block: () -> Unit) {
        try {
            block(); fail("expected: $message")
        } catch (e: Exception) {
            assertTrue(e.toString(), e.message!!.startsWith(message))
        }
    }

    @Test
    fun commandsRoundTripThroughTheReader() = runBlocking {
        val reader = StandInReaderTransport(buildVersion = "2.4.1", deviceStatus = 0x05)
        val version = GetBuildVersionCommand(reader).execute() as ByteArray
        // Skips the three-byte header to read the version text.
        assertEquals("2.4.1", String(version.copyOfRange(3, version.size)))
        // Header 01 0001, then the status byte 05 that the reader was given.
        assertArrayEquals(hex("010001" + "05"), CheckDeviceStatusCommand(reader).execute() as ByteArray)

        val nonce = with(GenerateTimeUpdateNonceCommand(reader)) { execute() }
        assertEquals("SB0000001", nonce.serialNumber)
        // the time blob: epoch seconds 1700000000 (little-endian) and the nonce it answers
        assertTrue(setTime(reader, "00F1536500000000" + nonce.nonce))
        assertEquals(1_700_000_000L, reader.clockSeconds)
    }

    @Test
    fun frameIsCodeThenBigEndianLengthThenPayload() {
        val frame = CommandMessage(CommandMessage.Command.VERIFY_TBLOB_AND_SET_TIME, ByteArray(300) { 7 }).toBytes()
        // Command code 11, then 012C, which is 300 in big-endian order, then the 300 payload
        // bytes: 303 in all.
        assertArrayEquals(hex("11012C"), frame.copyOfRange(0, 3))
        assertEquals(303, frame.size)
    }

    @Test
    fun setTimeReadsALittleEndianResultAfterTheHeader() {
        // Header 11 0008, then an eight-byte little-endian result in which 1 means the time was
        // set.
        assertTrue(setTime(replying("110008" + "0100000000000000")))
        assertThrows("Secure board ignored time rollback") { setTime(replying("110008" + "0200000000000000")) }
        // The bytes 00 00 00 01 read little-endian are 0x01000000, which is 16777216, so the
        // message confirms the byte order.
        assertThrows("Secure board rejected time response, result: 16777216") { setTime(replying("110008" + "0000000100000000")) }
        // A four-byte payload is too short for the eight-byte result.
        assertThrows("Secure board response invalid") { setTime(replying("110004" + "01000000")) }
        // An empty payload makes the callback fail.
        assertThrows("Setting time callback failed") { setTime(replying("110000")) }
    }

    @Test
    fun nonceIsTheReplyAfterItsHeaderAndNeedsASerialNumber() = runBlocking {
        val nonce = with(GenerateTimeUpdateNonceCommand(replying("100002ABCD"))) { execute() }
        // Header 10 0002, so the nonce is the two payload bytes as hex.
        assertEquals("ABCD", nonce.nonce)
        assertThrows("Nonce callback failed") { runBlocking { with(GenerateTimeUpdateNonceCommand(replying("100000"))) { execute() } } }
        try {
            with(GenerateTimeUpdateNonceCommand(replying("100001AB", serial = null))) { execute() }
            fail("a reader without serial number gives no nonce")
        } catch (expected: NullPointerException) {
        }
    }
}
