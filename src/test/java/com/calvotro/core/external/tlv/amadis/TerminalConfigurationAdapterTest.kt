/*
 * Checks how a terminal configuration sample is converted to kernel JSON, and the byte encodings
 * that conversion relies on. The first test runs main with System.out redirected to a buffer and
 * reads both its warning lines and its last JSON line. The other tests call the adapter's file
 * generator, the hex config parser, BER-TLV building and packed BCD directly. The sample is read
 * from a path relative to the working directory.
 */
package com.calvotro.core.external.tlv.amadis

import com.calvotro.core.external.tlv.clover.ByteUtils
import com.calvotro.core.external.tlv.emv.TerminalConfigParser
import com.calvotro.core.external.tlv.emv.Type
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

class TerminalConfigurationAdapterTest {

    private val sample = File("samples/terminal-config.json")

    @Test
    fun mainConvertsTheSampleToAmadisJson() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Autoflush is on, and the original stream is restored in finally, so a failing main does
        // not swallow the output of later tests.
        System.setOut(PrintStream(out, true))
        try {
            TerminalConfigurationAdapter.main(arrayOf(sample.path))
        } finally {
            System.setOut(console)
        }
        val lines = out.toString().lines()
        assertTrue(lines.contains("    Tag DFFFDF42 (PARTIAL_SELECTION) is not mapped"))
        // The JSON is taken from the last line that starts with a brace, which skips the log lines
        // printed before it.
        val json = JsonParser.parseString(lines.last { it.startsWith("{") }).asJsonObject
        assertEquals("AMADIS", json["kernelType"].asString)
        val terminal = json["terminal"].asJsonObject["tags"].asJsonObject
        assertEquals("01", terminal["DF0B (MAGSTRIPE_SUPPORTED)"].asString) // E0: bit 0x40 set
        assertEquals("01", terminal["DF32 (ZERO_AMOUNT_ALLOWED)"].asString)
        val contact = json["contact"].asJsonArray[0].asJsonObject["tags"].asJsonObject
        assertEquals("01", contact["DF01 (DEFAULT_DDOL_FLAG)"].asString)
        assertEquals("00", contact["DF02 (DEFAULT_TDOL_FLAG)"].asString)
        val contactless = json["contactless"].asJsonArray[0].asJsonObject["tags"].asJsonObject
        // inclusive binary limits become exclusive BCD ones: 10000 -> 9999, 0 stays 0
        assertEquals("000000009999", contactless["DF26 (CL_CVM_REQUIRED_LIMIT)"].asString)
        assertEquals("000000000000", contactless["DF23 (CL_FLOOR_LIMIT)"].asString)
        assertEquals(2, contactless["9F66 (TTQ)"].asJsonObject["modifiers"].asJsonArray.size())
    }

    @Test
    fun adapterFillsTheKernelFileFromTheSample() {
        val generator = TerminalConfigurationAdapter(sample.readText()).fileGenerator
        // The sample's AID A0000000031010 sits at contactless index 0, and an AID the sample lacks
        // gives -1.
        assertEquals(0, generator.getCtlsAidIndex("A0000000031010"))
        assertEquals(-1, generator.getCtlsAidIndex("A0000000041010"))
    }

    @Test
    fun hexConfigEntriesAreBerTagLengthAndData() {
        // Three entries, each a tag, a two-byte length and the data: 9F35 with one byte 22,
        // DFFFDF13 with four bytes 000186A0, and 5F24 with none, which has no Type.
        val tags = TerminalConfigParser.parseHexConfig("9F35000122" + "DFFFDF130004000186A0" + "5F24" + "0000", 4)
        assertEquals(Type.CL_TERMINAL_TYPE, tags[0].type)
        assertEquals("000186A0", tags[1].dataHex)
        assertEquals("5F24", ByteUtils.byteArrayToHexString(tags[2].tag))
        assertNull(tags[2].type)
        try {
            // The length 0002 announces two bytes but only one follows, so the parser must throw.
            TerminalConfigParser.parseHexConfig("9F35000222", 4)
            throw AssertionError("a truncated entry must throw")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun berTlvEncodesTagLengthAndNestedEntries() {
        // Short form: the length 03, then the three bytes.
        assertEquals("FF360301AB02", ByteUtils.byteArrayToHexString(BerTlv(0xFF36, byteArrayOf(1, 0xAB.toByte(), 2)).tlvByteArray))
        // 200 bytes need the long form: 81 says one length byte follows, and C8 is 200.
        assertEquals("DF24" + "81C8", ByteUtils.byteArrayToHexString(BerTlv(0xDF24, ByteArray(200)).tlvByteArray).substring(0, 8))
        val container = BerTlv.createTlvContainer()
        container.addChild(BerTlv(0xDF23, byteArrayOf(1)))
        container.addChild(BerTlv(0x4F, ByteArray(0)))
        // The container's children are DF23 01 01 and 4F 00, six bytes that FF37 then wraps with
        // the length 06.
        assertEquals("FF3706DF2301014F00", ByteUtils.byteArrayToHexString(BerTlv(0xFF37, container.tlvByteArray).tlvByteArray))
    }

    @Test
    fun limitsArePackedBcdOfAFixedDigitCount() {
        // 99999 padded to twelve BCD digits, two digits per byte.
        assertEquals("000000099999", ByteUtils.byteArrayToHexString(ByteUtils.intToBinaryEncodedDecimalByteArray(99999, 12)))
        try {
            // Five digits do not fit in four.
            ByteUtils.intToBinaryEncodedDecimalByteArray(12345, 4)
            throw AssertionError("a value wider than the digits must throw")
        } catch (expected: IllegalArgumentException) {
        }
    }
}
