/*
 * Each constant carries its tag id as hex. getValue decodes that hex again on every call, so each
 * caller gets a new array it may change. findByTagHex is how parsed ids become typed tags, and
 * hexStringToByteArray is the throwing counterpart of ByteUtils.fromHexString, used wherever bad
 * hex must stop the work.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;

/**
 * Tags of the EMV terminal configuration. The EMV ones carry their EMV tag ids; the proprietary
 * ones (private class, DFFFDFxx) are this configuration format's own: the 4-byte binary
 * contactless limits, their 6-byte BCD forms, the DRL limits, the contact TACs and the AID lists.
 */
public enum Type {
    TERMINAL_CAPABILITIES("9F33"),
    TERMINAL_ACTION_CODE_DEFAULT("DFFFDF20"),
    TERMINAL_ACTION_CODE_DENIAL("DFFFDF21"),
    TERMINAL_ACTION_CODE_ONLINE("DFFFDF22"),
    DYNAMIC_DATA_AUTHENTICATION_DATA_OBJECT_LIST_DDOL("9F49"),
    TRANSACTION_CERTIFICATE_DATA_OBJECT_LIST_TDOL("97"),
    /**
     * TerminalConfiguration.toTagCollection builds one AIDS_LIST and AIDS_CONFIG pair per AID, and
     * reads APPLICATION_SELECTION_INDICATOR from each config, defaulting it to 01.
     */
    AIDS_LIST("DFFFDF40"),
    AIDS_CONFIG("DFFFDF41"),
    APPLICATION_SELECTION_INDICATOR("DFFFDF42"),

    CL_TERMINAL_TYPE("9F35"),
    CL_TRANSACTION_CURRENCY_CODE("5F2A"),
    CL_MERCHANT_CATEGORY_CODE("9F15"),
    CL_TERMINAL_COUNTRY_CODE("9F1A"),
    CL_PROGRAM_ID("9F5A"),
    CL_TERMINAL_TRANSACTION_QUALIFIERS("9F66"),
    /**
     * Shares 9F33 with TERMINAL_CAPABILITIES, which is declared first, so a parsed 9F33 always
     * becomes TERMINAL_CAPABILITIES; this constant is reached only when code names it.
     */
    CL_TERMINAL_CAPABILITIES("9F33"),
    CL_READER_CAPABILITIES("9F6D"),
    CL_ENHANCED_READER_CAPABILITIES("9F6E"),
    CL_TERMINAL_OPTION_STATUS("9F5E"),
    PP_TAG_DF811F_SECURITY_CAPABILITY("DF811F"),
    CL_DF810C_TERMINAL_CONTACTLESS_KERNEL_IDENTIFIER("DF810C"),
    CL_DF8117_CARD_DATA_INPUT_CAPABILITY("DF8117"),
    CL_CVM_CAPABILITY_CVM_REQUIRED("DF8118"),
    CL_CVM_CAPABILITY_NO_CVM_REQUIRED("DF8119"),
    CL_DF811A_DEFAULT_UDOL("DF811A"),
    CL_KERNEL_2_CONFIGURATION("DF811B"),
    CL_DF811D_MAX_NUMBER_TORN_LOG_RECORDS("DF811D"),
    CL_DF8120_TAC_DEFAULT("DF8120"),
    CL_DF8121_TAC_DENIAL("DF8121"),
    CL_DF8122_TAC_ONLINE("DF8122"),
    PP_TAG_DF8123_READER_CONTACTLESS_FLOOR_LIMIT("DF8123"),
    CL_READER_CONTACTLESS_TRANSACTION_LIMIT_NO_ON_DEVICE_CVM("DF8124"),
    CL_READER_CONTACTLESS_TRANSACTION_LIMIT_ON_DEVICE_CVM("DF8125"),
    CL_READER_CVM_REQUIRED_LIMIT_KERNEL("DF8126"),
    CL_MAG_STRIPE_CVM_CAPABILITY__NO_CVM_REQUIRED("DF812C"),
    CL_HOLD_TIME_VALUE("DF8130"),
    CL_TERMINAL_CONTACTLESS_TRANSACTION_LIMIT("DFFFDF12"),
    CL_TERMINAL_CONTACTLESS_FLOOR_LIMIT("DFFFDF13"),
    CL_TERMINAL_CVM_REQUIRED_LIMIT("DFFFDF14"),
    CL_DFFFDF02_TERMINAL_CONTACTLESS_TRANSACTION_LIMIT_6B("DFFFDF02"),
    CL_DFFFDF03_TERMINAL_CONTACTLESS_FLOOR_LIMIT_6B("DFFFDF03"),
    CL_DFFFDF04_TERMINAL_CVM_REQUIRED_LIMIT_6B("DFFFDF04"),
    /**
     * These three DRL ids are the ones AmadisTypes.AmadisDrlTag recognises and maps to DF24, DF23
     * and DF26.
     */
    CL_DRL_TRANSACTION_LIMIT_6B("DFFFDF05"),
    CL_DRL_FLOOR_LIMIT_6B("DFFFDF06"),
    CL_DRL_CVM_REQUIRED_LIMIT_6B("DFFFDF07"),
    CL_TERMINAL_ZERO_AMOUNT_ALLOWED("DFFFDF30");

    private final String hexValue;

    Type(String hexValue) {
        this.hexValue = hexValue;
    }

    public String getHexValue() {
        return hexValue;
    }

    public byte[] getValue() {
        return hexStringToByteArray(hexValue);
    }

    /**
     * Either case; where two types share an id the first declared is returned. Unknown ids give null.
     */
    public static Type findByTagHex(String tagHex) {
        for (Type type : values()) {
            // equalsIgnoreCase lets a lower-case id match, which matters because
            // TerminalConfiguration.tagOf passes JSON key ids without changing their case.
            if (type.hexValue.equalsIgnoreCase(tagHex)) {
                return type;
            }
        }
        return null;
    }

    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = ByteUtils.fromHexString(hex);
        if (bytes == null) {
            // Null, odd-length and non-hex input all end up here.
            throw new IllegalArgumentException("Not a hex string: " + hex);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        // Returns null for null input, unlike hexStringToByteArray, which throws.
        return ByteUtils.byteArrayToHexString(bytes);
    }
}
