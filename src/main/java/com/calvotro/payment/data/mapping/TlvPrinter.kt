/*
 * Renders a BER-TLV tree as indented text lines for logging and debugging, and adds a Retrofit
 * service extension that fetches a payload. `format` resets the shared `output` builder and hands
 * the root to `printTlv`. `printTlv` picks a renderer per tag and recurses into composed children.
 * Each renderer appends into that one builder, so every printing method depends on `format` having
 * created it first. Known tags get a header line and usually a braced block that decodes their
 * bytes; unknown tags get a single hex line.
 */
package com.calvotro.payment.data.mapping

import com.calvotro.common.log.Logger
import com.calvotro.core.external.tlv.amadis.BerTlv
import com.calvotro.core.external.tlv.emv.GenericTagCollection
import com.calvotro.core.external.tlv.emv.Type
import com.calvotro.payment.core.error.ServerResponseException
import com.calvotro.payment.core.model.BitField
import com.calvotro.payment.core.model.DataFlag
import com.calvotro.payment.core.model.KeyStatus
import com.calvotro.payment.core.model.SupportFeature
import com.calvotro.payment.core.model.UiMessage
import com.calvotro.payment.data.network.service.PaymentService
import com.calvotro.reader.emv.kernel.KernelStatus
import com.calvotro.reader.emv.kernel.TagDictionary
import com.calvotro.reader.emv.kernel.command.CommandError
import com.calvotro.reader.emv.kernel.fields.AlternateInterface
import com.calvotro.reader.emv.kernel.fields.Cvm
import com.calvotro.reader.emv.kernel.fields.ErrorIndicators
import com.calvotro.reader.emv.kernel.fields.ExitCondition
import com.calvotro.reader.emv.kernel.fields.KernelId
import com.calvotro.reader.emv.kernel.fields.OnlineResponseData
import com.calvotro.reader.emv.kernel.fields.Outcome
import com.calvotro.reader.emv.kernel.fields.OutcomeStart
import com.calvotro.reader.emv.kernel.fields.PosEntryMode
import com.calvotro.reader.emv.kernel.fields.Technology
import com.calvotro.reader.emv.kernel.fields.UiStatus
import com.calvotro.reader.emv.kernel.manual.ManualEntryDataType
import com.calvotro.reader.util.ByteUtils
import com.calvotro.sdk.v3.payments.n
import com.calvotro.sdk.v3.payments.o
import retrofit2.http.Body
import retrofit2.http.Header
import java.io.IOException
import java.nio.charset.StandardCharsets

internal open class TlvPrinter {
    /**
     * Spaces per indent level; every indent string is built as level times this, clamped at zero,
     * so level 2 gives 6 spaces.
     */
    private val indentStep: Int = 3

    /**
     * Shared accumulator, null until `format` runs. Every printer dereferences it with `!!`, so
     * calling a public print method before `format` throws. Concurrent `format` calls on one
     * instance would write into the same builder.
     */
    private var output: StringBuilder? = null

    /**
     * Minimum width for the hex tag column; tags are left-aligned and padded, so a tag such as
     * 9F2A takes 6 characters.
     */
    private val fieldWidth: Int = 6

    /**
     * Minimum width for the tag-name column, padded on the right so the length and value columns
     * line up.
     */
    private val nameWidth: Int = 30

    /**
     * Naming mode passed to `TagDictionary.nameOf` for every tag whose label is not hard-coded
     * below.
     */
    private var tagNameMode: TagDictionary.NameMode = TagDictionary.NameMode.Default

    /**
     * Lists every exit-condition flag whose bit is set in `valueBytes`, one per line inside
     * braces. The braces sit one level shallower than the entries, so a caller passing
     * `indentLevel + 1` lines the braces up under the tag line.
     */
    open fun printEnumFlags(
        indent: Int,
        valueBytes: ByteArray?
    ) {
        val indentStr = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStr))
        val valueIndent = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        // `EC_NOT_PRESENT` is skipped, so only constants with a real bit position are tested;
        // `valueBytes` must be non-null or `!!` throws.
        ExitCondition.values().forEach {
            if (it != ExitCondition.EC_NOT_PRESENT) {
                if (ExitCondition.isBitSet(valueBytes!!, it.bitPosition())) {
                    output!!.append(String.format("%s-> %s\n", valueIndent, it.toString()))
                }
            }
        }
        output!!.append(String.format("%s}\n", indentStr))
    }

    /**
     * Decodes the first value byte as a technology bitmask. Unlike the other block printers,
     * braces here are at `indent` and entries at `indent + 1`, so it is called with the tag's own
     * level.
     */
    open fun printTechno(indent: Int, tlv: BerTlv) {
        val valueIndent = String(CharArray(maxOf(0, indent + 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        val techno = Technology.fromBitmask(tlv.value[0])
        // With exactly one technology the name goes inline; with zero or several, the header shows
        // an empty name and a braced list follows, which is empty when no bit matched.
        if (techno.size == 1) {
            appendTagLine(indent, tlv.tag, "'TECHNO'", tlv.value[0], techno[0].toString())
        } else {
            appendTagLine(indent, tlv.tag, "'TECHNO'", tlv.value[0], "")
            output!!.append(String.format("%s{\n", indentStr))
            techno.forEach {
                output!!.append(String.format("%s-> %s\n", valueIndent, it.toString()))
            }
            output!!.append(String.format("%s}\n", indentStr))
        }
    }

    /**
     * Writes a one-byte tag line: padded tag, padded name, a fixed `[01]` length, the byte in hex
     * and its decoded text. The shown length is always 01 whatever the real value length is.
     */
    private fun appendTagLine(
        indent: Int,
        tag: Int,
        tagName: String?,
        byte: Byte,
        value: String?
    ) {
        val lineIndent = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        // The format string is built at runtime from the widths. With the defaults it becomes
        // `%-6X %-30s`, so changing `fieldWidth` or `nameWidth` shifts every column.
        val line = String.format("%s%-${fieldWidth}X %-${nameWidth}s [01]: %02X (%s)\n",
                lineIndent,
                tag,
                tagName,
                byte,
                value)
        output!!.append(line)
    }

    /**
     * Writes the generic tag line with the real length as two decimal digits. For composed TLVs
     * the hex value is left blank because the children are printed separately by `printTlv`.
     */
    private fun appendTlvLine(indent: Int, tagName: String, tlv: BerTlv) {
        val lineIndent = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        val line = String.format("%s%-${fieldWidth}X %-${nameWidth}s [%02d]: %s\n",
                lineIndent,
                tlv.tag,
                tagName,
                tlv.length,
                if (tlv.isComposed) "" else Type.bytesToHexString(tlv.value))
        output!!.append(line)
    }

    /**
     * Decodes six error-indicator bytes. Byte 0 is the L1 code, 1 is L2, 2 is L3, 3–4 are SW1/SW2,
     * and 5 is a UI message. Each field is printed only when non-zero and inside the range its
     * enum accepts.
     */
    private fun printStatusBytes(indent: Int, valueBytes: ByteArray) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })

        output!!.append(String.format("%s{\n", indentStrMain))
        // Bytes are signed in Kotlin, so the `<= 3` bound compares signed values. For example,
        // 0x02 prints as L1 error 02, and 0x00 prints nothing.
        if (valueBytes[0] != 0.toByte() && valueBytes[0] <= 3) {
            output!!.append(String.format("%sL1 ERR:    %02X (%s)\n",
                    indentStr,
                    valueBytes[0],
                    ErrorIndicators.L1Error.fromByte(valueBytes[0]).toString()))
        }
        if (valueBytes[1] != 0.toByte() && valueBytes[1] <= 15) {
            output!!.append(String.format("%sL2 ERR:    %02X (%s)\n",
                    indentStr,
                    valueBytes[1],
                    ErrorIndicators.L2Error.fromByte(valueBytes[1]).toString()))
        }
        if (valueBytes[2] != 0.toByte() && valueBytes[2] <= 3) {
            output!!.append(String.format("%sL3 ERR:    %02X (%s)\n",
                    indentStr,
                    valueBytes[2],
                    ErrorIndicators.L3Error.fromByte(valueBytes[2]).toString()))
        }
        // SW1/SW2 prints when either byte is non-zero. For example, 6A 82 prints as `6A82`, while
        // 00 00 is omitted.
        if (valueBytes[3] != 0.toByte() || valueBytes[4] != 0.toByte()) {
            output!!.append(String.format("%sSW1/SW2:   %02X%02X\n", indentStr, valueBytes[3], valueBytes[4]))
        }
        // Both 0x00 and 0xFF suppress the message line.
        if (valueBytes[5] != 0.toByte() && valueBytes[5] != 0xFF.toByte()) {
            output!!.append(String.format("%sMESSAGE:   %02X \"%s\"\n",
                    indentStr,
                    valueBytes[5],
                    UiMessage.fromByte(valueBytes[5]).toString()))
        }
        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * Decodes the ten-byte outcome block. Bytes 0–4 are enumerated fields with their own bounds.
     * Byte 5 is a flag byte. Bytes 6–7 and 8–9 are big-endian times in units of 100 ms.
     */
    private fun printOutcome(indent: Int, valueBytes: ByteArray) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        if (valueBytes[0] <= 7) {
            output!!.append(String.format("%sOUTCOME:   %02X (%s)\n",
                    indentStr,
                    valueBytes[0],
                    Outcome.fromByte(valueBytes[0]).toString()))
        }
        // Only start values 10 to 13 are named; any other byte leaves the START line out.
        if ((valueBytes[1] >= 10) && (valueBytes[1] < 14)) {
            output!!.append(String.format("%sSTART:     %s\n",
                    indentStr,
                    OutcomeStart.fromByte(valueBytes[1]).toString()))
        }
        if (valueBytes[2] != 0.toByte() && valueBytes[2] <= 2) {
            output!!.append(String.format("%sORD:       %02X (%s)\n",
                    indentStr,
                    valueBytes[2],
                    OnlineResponseData.fromByte(valueBytes[2]).toString()))
        }
        if (valueBytes[3] > 0 && valueBytes[3] < 5) {
            output!!.append(String.format("%sCVM:       %02X (%s)\n",
                    indentStr,
                    valueBytes[3],
                    Cvm.fromByte(valueBytes[3]).toString()))
        }
        if (valueBytes[4] > 0 && valueBytes[4] < 4) {
            output!!.append(String.format("%sALT INTF:  %02X (%s)\n",
                    indentStr,
                    valueBytes[4],
                    AlternateInterface.fromByte(valueBytes[4]).toString()))
        }
        // A time is printed only when neither byte is 0xFF. For example, 00 0A gives (0x000A) *
        // 100 = 1000 ms.
        if (valueBytes[6].toInt() and 0xFF != 255 && valueBytes[7].toInt() and 0xFF != 255) {
            output!!.append(String.format("%sFIELD OFF: %d ms\n",
                    indentStr,
                    (valueBytes[6].toInt() and 0xFF shl 8 or (valueBytes[7].toInt() and 0xFF)) * 100))
        }
        if (valueBytes[8].toInt() and 0xFF != 255 && valueBytes[9].toInt() and 0xFF != 255) {
            output!!.append(String.format("%sREMOVAL:   %d ms\n",
                    indentStr,
                    (valueBytes[8].toInt() and 0xFF shl 8 or (valueBytes[9].toInt() and 0xFF)) * 100))
        }

        // Byte 5 is a bitmask: 0x08 is receipt, 0x80 is UI-on-outcome, 0x40 is UI-on-restart, 0x20
        // is data record, and 0x10 is discretionary data. Several lines can appear for one byte.
        if (valueBytes[5].toInt() and 0x08 != 0) {
            output!!.append(String.format("%s-> Receipt Requested: YES\n", indentStr))
        }
        if (valueBytes[5].toInt() and 0x80 != 0) {
            output!!.append(String.format("%s-> UI Request on Outcome Present\n", indentStr))
        }
        if (valueBytes[5].toInt() and 0x40 != 0) {
            output!!.append(String.format("%s-> UI Request on Restart Present\n", indentStr))
        }
        if (valueBytes[5].toInt() and 0x20 != 0) {
            output!!.append(String.format("%s-> Data Record Present\n", indentStr))
        }
        if (valueBytes[5].toInt() and 0x10 != 0) {
            output!!.append(String.format("%s-> Discretionary Data Present\n", indentStr))
        }
        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * Decodes a UI request of 15 to 21 bytes. It has a message, a status, a two-byte hold time, a
     * variable-length language field, then a qualifier, a six-byte value and a two-byte currency
     * code. The fixed parts total 13 bytes, and everything else is language.
     */
    private fun printUiRequest(indentLevel: Int, bs: ByteArray) {
        val indentStrMain = String(CharArray(maxOf(0, indentLevel - 1) * indentStep) { ' ' })

        val indentStr = String(CharArray(maxOf(0, indentLevel) * indentStep) { ' ' })

        // Lengths outside 15..21 produce an unindented error line and no braces, so the block is
        // skipped rather than indexing past the array.
        if (bs.size < 15 || bs.size > 21) {
            output!!.append(String.format("ERROR: Invalid UI request length\n"))
            return
        }
        output!!.append(String.format("%s{\n", indentStrMain))
        // Language length. For example, 15 bytes gives valLen 2, language at 4–5, qualifier at 6,
        // value at 7–12 and currency at 13–14. For 21 bytes, the currency ends at index 20.
        val valLen: Int = bs.size - 13

        if (bs[0] != 0.toByte()) {
            output!!.append(String.format("%sMESSAGE:   %02X \"%s\"\n",
                    indentStr,
                    bs[0],
                    UiMessage.fromByte(bs[0]).toString()))
        }
        if (bs[1] > 0) {
            output!!.append(String.format("%sSTATUS:    %02X  %s\n",
                    indentStr,
                    bs[1],
                    UiStatus.fromByte(bs[1]).toString()))
        }
        // Hold time is a big-endian unsigned 16-bit number. For example, 01 2C prints 300.
        if ((bs[2] != 0.toByte()) || (bs[3] != 0.toByte())) {
            output!!.append(String.format("%sHOLD TIME: %d\n",
                    indentStr,
                    ((bs[2].toInt() and 0xFF) shl 8) + (bs[3]
                            .toInt() and 0xFF)))
        }
        // The language is printed only when its first two bytes are both non-zero, and is read as
        // ISO-8859-1 text.
        if (valLen > 0 && (bs[4] != 0.toByte()) && bs[5] != 0.toByte()) {
            val langBytes = ByteArray(valLen)
            System.arraycopy(bs, 4, langBytes, 0, valLen)
            output!!.append(String.format("%sPREF LANG: %s\n",
                    indentStr,
                    String(langBytes, StandardCharsets.ISO_8859_1)))
        }
        // The value qualifier follows the language preference bytes
        val qualifierIndex = valLen + 4
        // A signed comparison: qualifiers 0x80–0xFF read as negative and are skipped together with
        // the value and currency.
        if (bs[qualifierIndex] > 0) {
            output!!.append(String.format("%sVAL QUAL:  %02X (%s)\n",
                    indentStr,
                    bs[qualifierIndex],
                    if (bs[qualifierIndex] == 1.toByte()) "AMOUNT" else "BALANCE"))
            // Value and currency are printed as raw hex digits, not converted to a number. For
            // example, 00 00 00 00 12 34 shows as `000000001234`.
            output!!.append(String.format(
                    "%sVALUE:     %02X%02X%02X%02X%02X%02X\n",
                    indentStr,
                    bs[qualifierIndex + 1],
                    bs[qualifierIndex + 2],
                    bs[qualifierIndex + 3],
                    bs[qualifierIndex + 4],
                    bs[qualifierIndex + 5],
                    bs[qualifierIndex + 6]))
            output!!.append(String.format("%sCURR CODE: %02X%02X\n",
                    indentStr,
                    bs[qualifierIndex + 7],
                    bs[qualifierIndex + 8]))
        }
        output!!.append(String.format("%s}\n", indentStrMain))

    }

    /**
     * Prints the whole value as one ISO-8859-1 string inside braces; every byte maps to one
     * character, so no decoding error is possible.
     */
    private fun printAsciiValue(indent: Int, valueBytes: ByteArray?) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        output!!.append(String.format("%s-> %s\n",
                indentStr,
                String(valueBytes!!, StandardCharsets.ISO_8859_1)))
        output!!.append(String.format("%s}\n", indentStrMain))

    }

    /**
     * Converts the bytes with `ByteUtils.toLong(valueBytes, 16)` and prints the result
     * right-aligned in eight characters.
     */
    private fun printLongValue(indent: Int, valueBytes: ByteArray?) {
        val value = ByteUtils.toLong(valueBytes!!, 16)
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        output!!.append(String.format("%s-> %8d\n", indentStr, value))
        output!!.append(String.format("%s}\n", indentStrMain))

    }

    /**
     * Parses the value with `GenericTagCollection.fromModifiedTlv(valueBytes, 2)` and prints each
     * resulting tag and its data as hex pairs.
     */
    private fun printTagList(indent: Int, valueBytes: ByteArray?) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        GenericTagCollection.fromModifiedTlv(valueBytes, 2).tags.forEach {
            output!!.append(String.format("%s %s : %s\n",
                    indentStr,
                    Type.bytesToHexString(it.tag),
                    Type.bytesToHexString(it.data)))
        }
        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * Reads the second value byte, so the value needs at least two bytes; a shorter one throws and
     * is handled by the catch in `printTlv`. Codes 0–3 are named, and every other value shows as
     * ERROR.
     */
    private fun printCompletionStatus(indent: Int, tlv: BerTlv, name: String) {
        val reason: String = when (tlv.value[1]) {
            0.toByte() -> "OK"
            1.toByte() -> "CANCELED"
            2.toByte() -> "BYPASS"
            3.toByte() -> "TIMEOUT"
            else -> "ERROR"
        }
        appendTagLine(indent, tlv.tag, name, tlv.value[1], reason)
    }

    /**
     * Maps the first byte 1, 2 or 4 to an authentication method and anything else to "?"; open so
     * subclasses can change the labels.
     */
    open fun printAuthMethod(indent: Int, tlv: BerTlv, tagName: String?) {
        val method = when (tlv.value[0]) {
            1.toByte() -> "OFFLINE CLEAR"
            2.toByte() -> "ONLINE"
            4.toByte() -> "OFFLINE ENCRYPTED"
            else -> "?"
        }
        appendTagLine(indent, tlv.tag, tagName, tlv.value[0], method)
    }

    private fun printPtcPinInfo(indent: Int, bs: ByteArray) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        // The low nibble is the counter and bit 0x80 the wrong-PIN flag. For example, 0x83 prints
        // PTC 3 and Wrong PIN true.
        output!!.append(String.format("%s->PTC:       %2d\n", indentStr, bs[0].toInt() and 0x0F))
        output!!.append(String.format("%s->Wrong PIN: %b\n", indentStr, bs[0].toInt() and 0x80 == 0x80))
        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * All six lines come from the `KeyStatus` built from the first byte alone; later bytes are
     * ignored.
     */
    private fun printKeyStatus(indent: Int, bs: ByteArray) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        val keyStatus = KeyStatus(bs[0])
        output!!.append(String.format("%s{\n", indentStrMain))
        output!!.append(String.format("%s->Status:         %s\n", indentStr, keyStatus.status().toString()))
        output!!.append(String.format("%s->Tamper:         %b\n", indentStr, keyStatus.isTampered()))
        output!!.append(String.format("%s->SRED DUKPT KEY: %b\n", indentStr, keyStatus.hasSredDukptKey()))
        output!!.append(String.format("%s->SRED TA KEY:    %b\n", indentStr, keyStatus.hasSredTaKey()))
        output!!.append(String.format("%s->PIN DUKPT KEY:  %b\n", indentStr, keyStatus.hasPinDukptKey()))
        output!!.append(String.format("%s->PIN AES KEY:    %b\n", indentStr, keyStatus.hasPinAesKey()))

        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * Each `SupportFeature` constant's ordinal is used as its bit index, so reordering or
     * inserting enum constants changes which bit each label reports.
     */
    private fun printSupportBits(indent: Int, bs: ByteArray?) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        SupportFeature.values().forEach {
            output!!.append(String.format("%s%s -> %s\n",
                    indentStr,
                    it.toString(),
                    BitField.isSet(bs!!, it.ordinal)))
        }
        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * Same ordinal-as-bit scheme as the support bits, driven by `DataFlag`; `bs` must be non-null.
     */
    private fun printDataFlags(indent: Int, bs: ByteArray?) {
        val indentStrMain = String(CharArray(maxOf(0, indent - 1) * indentStep) { ' ' })
        val indentStr = String(CharArray(maxOf(0, indent) * indentStep) { ' ' })
        output!!.append(String.format("%s{\n", indentStrMain))
        DataFlag.values().forEach {
            output!!.append(String.format("%s%s -> %s\n",
                    indentStr,
                    it.toString(),
                    BitField.isSet(bs!!, it.ordinal)))

        }
        output!!.append(String.format("%s}\n", indentStrMain))
    }

    /**
     * Recursive renderer. A non-container node gets its own line or lines through the tag
     * dispatch. Then, if the node is composed, its children are printed one level deeper inside
     * braces. A container node is never printed itself, only its children.
     */
    private fun printTlv(indentLevel: Int, tlv: BerTlv) {
        if (!tlv.isContainer) {
            try {
                val tag = tlv.tag
                val value = tlv.value
                // Resolved before the `when` so the fallback branches can use the dictionary name;
                // tags with hard-coded labels ignore it.
                val tagName = TagDictionary.nameOf(tag, tagNameMode)

                when {
                    (tag == 0xca) && value.size == 4 -> {
                        appendTlvLine(indentLevel,
                                "'CONTACT EXIT CONDITION BITMAP'",
                                tlv)
                        printEnumFlags(indentLevel + 1, value)
                    }
                    (tag == 0xcb) && value.size == 4 -> {
                        appendTlvLine(indentLevel,
                                "'CONTACTLESS EXIT CONDITION BITMAP'",
                                tlv)
                        printEnumFlags(indentLevel + 1, value)
                    }
                    (tag == 0x9f2a) && value.size == 1 -> {
                        appendTagLine(indentLevel,
                                tag,
                                "'KERNEL ID (ICC)'",
                                value[0],
                                KernelId.fromByte(value[0]).toString())
                    }
                    (tag == 0x9f39) -> appendTagLine(indentLevel,
                            tag,
                            "'POS ENTRY MODE'",
                            value[0],
                            PosEntryMode.fromByte(value[0]).toString())
                    (tag == 0xc7) && value.size == 1 -> {
                        printTechno(indentLevel, tlv)
                    }
                    (tag == 0xd0) && value.size == 1 -> {
                        appendTagLine(indentLevel,
                                tag,
                                "'OUTCOME'",
                                value[0],
                                Outcome.fromByte(value[0]).toString())
                    }
                    (tag == 0xd2) && value.size == 1 -> {
                        appendTagLine(indentLevel,
                                tag,
                                "'EXIT CONDITION'",
                                value[0],
                                ExitCondition.fromByte(value[0]).toString())
                    }
                    (tag == 0xd3) && value.size == 6 -> {
                        appendTlvLine(indentLevel, "'ERROR INDICATORS'", tlv)
                        printStatusBytes(indentLevel + 1, value)

                    }
                    (tag == 0xd4) && value.size == 10 -> {
                        appendTlvLine(indentLevel, "'OUTCOME DATA'", tlv)
                        printOutcome(indentLevel + 1, value)
                    }
                    // Tags D5, D6 and DF16 share the UI request decoder, which checks the length
                    // itself.
                    tag == 0xd5 -> {
                        appendTlvLine(indentLevel, "'UI REQUEST ON OUTCOME'", tlv)
                        printUiRequest(indentLevel + 1, value)
                    }
                    tag == 0xd6 -> {
                        appendTlvLine(indentLevel, "'UI REQUEST ON RESTART'", tlv)
                        printUiRequest(indentLevel + 1, value)
                    }
                    (tag == 0xd7) -> {
                        appendTagLine(indentLevel,
                                tag,
                                "'KERNEL ID (TERM)'",
                                value[0],
                                KernelId.fromByte(value[0]).toString())
                    }
                    tag == 0xdf16 -> {
                        appendTlvLine(indentLevel, "'UI REQUEST'", tlv)
                        printUiRequest(indentLevel + 1, value)
                    }
                    tag == 0xdfcc01 -> {
                        appendTagLine(indentLevel,
                                tag,
                                "'CMD ERROR'",
                                value[0],
                                CommandError.fromByte(value[0]).toString())
                    }
                    tag == 0xdfcc02 -> {
                        appendTagLine(indentLevel,
                                tag,
                                "'MANUAL ENTRY DATA TYPE'",
                                value[0],
                                ManualEntryDataType.fromByte(value[0]).toString())
                    }
                    tag == 0xdfcc03 -> {
                        appendTlvLine(indentLevel, "'MANUAL DATA (ECHO)'", tlv)
                        printAsciiValue(indentLevel + 1, value)
                    }

                    tag == 0xdfcc07 -> {
                        appendTlvLine(indentLevel, "'KEYPAD OFFSET_X'", tlv)
                        printLongValue(indentLevel + 1, value)
                    }
                    tag == 0xdfcc08 -> {
                        appendTlvLine(indentLevel, "'KEYPAD OFFSET_Y'", tlv)
                        printLongValue(indentLevel + 1, value)
                    }
                    tag == 0xdfcc10 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        // A value of zero or one byte gets only the header line, with no ASCII
                        // block.
                        if (tlv.length > 1) {
                            printAsciiValue(indentLevel + 1, value)
                        }
                    }
                    tag == 0xdfcc32 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printTagList(indentLevel + 1, value)
                    }
                    tag == 0xc2 -> {
                        printCompletionStatus(indentLevel, tlv, tagName)
                    }
                    tag == 0xc8 -> {
                        printAuthMethod(indentLevel, tlv, tagName)
                    }
                    tag == 0xc9 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printPtcPinInfo(indentLevel + 1, value)
                    }
                    tag == 0x5f21 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printAsciiValue(indentLevel + 1, value)
                    }
                    tag == 0x5f22 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printAsciiValue(indentLevel + 1, value)
                    }
                    tag == 0x5f23 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printAsciiValue(indentLevel + 1, value)
                    }
                    tag == 0xdfcc40 -> {
                        appendTagLine(indentLevel,
                                tag,
                                tagName,
                                value[0],
                                KernelStatus.fromByte(value[0]).toString())
                    }
                    tag == 0xc4 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printAsciiValue(indentLevel + 1, value)
                    }
                    tag == 0xdfcc4e -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printKeyStatus(indentLevel + 1, value)
                    }
                    // The value is parsed as a nested TLV and printed one level deeper, with no
                    // line for DF0F itself. Only when parsing or printing escapes as an exception
                    // does the plain line appear instead.
                    tag == 0xdf0f -> {
                        try {
                            printTlv(indentLevel + 1, BerTlv.parse(tlv.value))
                        } catch (e: Exception) {
                            appendTlvLine(indentLevel, tagName, tlv)
                        }
                    }
                    tag == 0xdfcc2b -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printSupportBits(indentLevel + 1, value)
                    }
                    tag == 0xdfcc2c -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printDataFlags(indentLevel + 1, value)
                    }
                    tag == 0xdfcd03 -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                        printAsciiValue(indentLevel + 1, value)
                    }
                    else -> {
                        appendTlvLine(indentLevel, tagName, tlv)
                    }
                }
            } catch (e: Exception) {
                // Any decoding failure is logged and marked in the output. Lines already appended
                // for this tag, such as a header or an opening brace, stay in the text before the
                // marker.
                Logger.d(this, e, e.message)
                val name = TagDictionary.nameOf(tlv.tag, tagNameMode)
                output!!.append(String.format("!!! ERROR WHILE PRINTING TAG INFO FOR %X %s !!!\n",
                        tlv.tag,
                        name))
                appendTlvLine(indentLevel, name, tlv)
            }
        }
        // The braces are placed with a `%Ns` width padding an empty string. For example, level 2
        // gives `%6s`, which is six spaces. Level 0 uses plain `%s` so there is no indent.
        if (tlv.isComposed) {
            output!!.append(String.format(if (indentLevel > 0) "%${indentLevel * indentStep}s{\n" else "%s{\n", ""))
            val childCount = tlv.childCount
            for (i in 0 until childCount) {
                val child = tlv.getChild(i)
                printTlv(indentLevel + 1, child)
            }
            output!!.append(String.format(if (indentLevel > 0) "%${indentLevel * indentStep}s}\n" else "%s}\n", ""))
        }
    }

    /**
     * Format a tlv as a tree of lines.
     */
    open fun format(tlv: BerTlv): String {
        // A fresh builder per call discards the previous result, so each returned string holds
        // only this tree.
        output = StringBuilder()
        printTlv(
                0,
                if (tlv.isContainer) {
                    tlv
                } else {
                    // A lone TLV is wrapped in a new container so it gets printed by the
                    // non-container branch at level 1 instead of being skipped as a root
                    // container.
                    BerTlv.createTlvContainer().addChild(tlv)
                })

        // `output` was set above and nothing in between clears it, so the builder's contents are
        // returned.
        return output.toString()
    }


}

/**
 * Serialises the payload via `d()`, posts it with the given application-tracker header value, and
 * wraps the response body text in `n`.
 */
@Throws(ServerResponseException::class, IOException::class)
suspend fun PaymentService.fetchPayload(
        @Header(value = "X-Clover-Application-Tracker") applicationTracker: String,
        @Body payload: o
): n {
    val request: String = payload.d().toString()
    val response = requestPayload(applicationTracker, request)
    val body = response.body()
    // Retrofit yields a null body for unsuccessful responses, so both checks together ensure only
    // a successful response with content reaches the parsing step. Otherwise the HTTP status
    // message is carried in the exception.
    if (body == null || !response.isSuccessful) {
        throw ServerResponseException(response.message())
    }
    // `string()` reads the OkHttp body fully; it can be consumed only once.
    return n(body.string())
}
