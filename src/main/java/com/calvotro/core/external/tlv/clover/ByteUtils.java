/*
 * Static hex and number conversions for the TLV code. The hex reader returns null instead of
 * throwing, and Type.hexStringToByteArray turns that null into an exception where bad hex must
 * stop the work.
 */
package com.calvotro.core.external.tlv.clover;

public final class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /**
     * Upper-case hex, two characters a byte; null gives null.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift carries the sign bit, but the mask drops it, so the byte -1 gives F and F.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Either case is read. Null, an odd length or a non-hex character gives null.
     */
    public static byte[] fromHexString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit gives -1 for a character that is not a hex digit, and the next check
            // turns that into null.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * The bytes as one unsigned big-endian number; more than four bytes keep only the last four.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Five bytes 01 02 03 04 05 shift the 01 out and give 0x02030405; empty input gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * Packed BCD of the value zero-padded to the given (even) number of digits:
     * 9999 in 12 digits is 00 00 00 00 99 99.
     */
    public static byte[] intToBinaryEncodedDecimalByteArray(int value, int digits) {
        // The checks keep the padded string an even length for fromHexString; 10000 has five
        // characters, so it throws for four digits.
        String decimal = Integer.toString(value);
        if (value < 0 || digits % 2 != 0 || decimal.length() > digits) {
            throw new IllegalArgumentException(value + " does not fit " + digits + " BCD digits");
        }
        StringBuilder padded = new StringBuilder();
        for (int i = decimal.length(); i < digits; i++) {
            padded.append('0');
        }
        // Reading the decimal digits as hex is what packs them: 1234 padded to 4 digits becomes
        // the bytes 12 34.
        return fromHexString(padded.append(decimal).toString());
    }
}
