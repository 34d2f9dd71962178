/*
 * Static lookups that link the EMV configuration model to Amadis identifiers. AmadisTag turns its
 * constant names into tag bytes, and AmadisDrlTag pairs each proprietary DRL limit Type with the
 * Amadis tag it becomes. Kernel and TxType map single id bytes back to constants. Every lookup is
 * a linear scan over values() that returns null when nothing matches, so callers must handle null.
 * AIDtoKernelId is filled once in a static initializer with keys built through
 * ApplicationIdentifier.fromString, so a lookup finds a kernel only with an upper-case AID built
 * the same way.
 */
package com.calvotro.core.external.tlv.amadis;

import com.calvotro.core.api.terminal.ApplicationIdentifier;
import com.calvotro.core.external.tlv.clover.ByteUtils;
import com.calvotro.core.external.tlv.emv.Type;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Tags, kernels and transaction types of the Amadis kernel configuration.
 */
public final class AmadisTypes {

    private AmadisTypes() {
    }

    /**
     * An Amadis tag; its id is its name without the leading underscore.
     */
    public enum AmadisTag {
        /**
         * The underscore exists because a Java identifier cannot start with a digit; _9F33 has the
         * id 9F33 and the bytes 9F 33.
         */
        _4F, _5F2A, _9F01, _9F15, _9F1A, _9F33, _9F35, _9F5A, _9F5E, _9F66, _9F6D, _9F6E,
        _DF03, _DF0B, _DF0C, _DF14, _DF15, _DF17, _DF18, _DF19, _DF1A, _DF1B, _DF1D,
        _DF20, _DF21, _DF22, _DF23, _DF24, _DF25, _DF26, _DF2C, _DF30, _DF32, _DF71, _DF72, _DF7E;

        public String getHexValue() {
            return name().substring(1);
        }

        public byte[] getValue() {
            // Decodes through fromHexString, which gives null for odd-length hex, so every
            // constant needs an even number of digits after the underscore; all declared ones have
            // two or four.
            return ByteUtils.fromHexString(getHexValue());
        }

        /**
         * Either case; unknown ids give null.
         */
        public static AmadisTag findByTagId(String tagId) {
            for (AmadisTag tag : values()) {
                // equalsIgnoreCase is false for a null argument, so a null tagId also gives null.
                if (tag.getHexValue().equalsIgnoreCase(tagId)) {
                    return tag;
                }
            }
            return null;
        }
    }

    /**
     * The source tags that hold Dynamic Reader Limits, and the Amadis tag each becomes in a DRL entry.
     */
    public enum AmadisDrlTag {
        /**
         * Each row pairs a source id with its Amadis tag: a limit under DFFFDF05 becomes DF24 in
         * the DRL entry.
         */
        TRANSACTION_LIMIT(Type.CL_DRL_TRANSACTION_LIMIT_6B, AmadisTag._DF24),
        FLOOR_LIMIT(Type.CL_DRL_FLOOR_LIMIT_6B, AmadisTag._DF23),
        CVM_REQUIRED_LIMIT(Type.CL_DRL_CVM_REQUIRED_LIMIT_6B, AmadisTag._DF26);

        private final Type sourceType;
        private final AmadisTag amadisTag;

        AmadisDrlTag(Type sourceType, AmadisTag amadisTag) {
            this.sourceType = sourceType;
            this.amadisTag = amadisTag;
        }

        public int getAmadisTag() {
            // Packs the tag bytes into one int, so _DF24 gives 0xDF24, the int form the BerTlv
            // constructor takes for a tag.
            return ByteUtils.byteArrayToInt(amadisTag.getValue());
        }

        public static boolean isAmadisDrlTag(byte[] tag) {
            return getDrlTag(tag) != null;
        }

        /**
         * Null for an id (or null) that is no DRL tag.
         */
        public static AmadisDrlTag getDrlTag(byte[] tag) {
            for (AmadisDrlTag drlTag : values()) {
                // Compares id bytes by content; Type.getValue throws rather than returning null,
                // so a null tag never matches and gives null.
                if (Arrays.equals(drlTag.sourceType.getValue(), tag)) {
                    return drlTag;
                }
            }
            return null;
        }
    }

    /**
     * Contactless kernels by their EMV kernel id.
     */
    public enum Kernel {
        GENERIC((byte) 0x01),
        MASTERCARD((byte) 0x02),
        VISA((byte) 0x03),
        AMEX((byte) 0x04),
        JCB((byte) 0x05),
        DISCOVER((byte) 0x06),
        UNIONPAY((byte) 0x07);

        private final byte id;

        Kernel(byte id) {
            this.id = id;
        }

        public static Kernel findById(byte id) {
            for (Kernel kernel : values()) {
                // Matches the exact id byte: 0x03 gives VISA, and 0x08 gives null.
                if (kernel.id == id) {
                    return kernel;
                }
            }
            return null;
        }
    }

    /**
     * Amadis transaction types; DEFAULT (FF) applies to every type without its own entry.
     */
    public enum TxType {
        PURCHASE((byte) 0x00),
        CASH((byte) 0x01),
        CASHBACK((byte) 0x02),
        REFUND((byte) 0x03),
        BALANCE((byte) 0x07),
        PREAUTH_UPDATE((byte) 0x0D),
        PREAUTH((byte) 0x10),
        CANCELLATION((byte) 0x12),
        DEFAULT((byte) 0xFF);

        private final byte id;

        TxType(byte id) {
            this.id = id;
        }

        public static TxType findById(byte id) {
            for (TxType txType : values()) {
                // DEFAULT's 0xFF is -1 as a Java byte, but both sides are bytes, so
                // findById((byte) 0xFF) still returns DEFAULT.
                if (txType.id == id) {
                    return txType;
                }
            }
            return null;
        }
    }

    /**
     * The kernel of each known contactless AID; other AIDs have none.
     */
    public static final Map<ApplicationIdentifier, Kernel> AIDtoKernelId = new HashMap<>();

    static {
        // Several AIDs may share one kernel. An AID that is not listed makes get return null,
        // which callers must handle.
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000000031010"), Kernel.VISA);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000000032010"), Kernel.VISA);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000000980840"), Kernel.VISA);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000000041010"), Kernel.MASTERCARD);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000000043060"), Kernel.MASTERCARD);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A00000002501"), Kernel.AMEX);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000000651010"), Kernel.JCB);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A0000001523010"), Kernel.DISCOVER);
        AIDtoKernelId.put(ApplicationIdentifier.fromString("A000000333010101"), Kernel.UNIONPAY);
    }
}
