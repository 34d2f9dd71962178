/*
 * Turns a hex tag-length-value string into Tag objects in input order, walking it with one
 * position that each entry advances past its tag, its length and its data. Every read goes through
 * substring, so input that stops partway through an entry throws instead of being read short.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public final class TerminalConfigParser {

    private TerminalConfigParser() {
    }

    /**
     * Reads a hex config of entries: a BER tag id (more bytes follow a first byte ending in 1F and
     * every byte with bit 8 set), the data length in bytes as lengthDigits hex digits, then the
     * data. Known ids give typed tags, others typeless ones. A truncated entry throws.
     */
    public static List<Tag> parseHexConfig(String hex, int lengthDigits) {
        List<Tag> tags = new ArrayList<>();
        int pos = 0;
        while (pos < hex.length()) {
            int tagStart = pos;
            int first = hexByte(hex, pos);
            pos += 2;
            // The first byte 9F has its low five bits set, so exactly one more byte follows. DF FF
            // DF 20 keeps reading while bit 8 is set (FF and DF have it, 20 does not) and gives a
            // 4-byte id.
            if ((first & 0x1F) == 0x1F) {
                int next;
                do {
                    next = hexByte(hex, pos);
                    pos += 2;
                } while ((next & 0x80) != 0);
            }
            String tagHex = hex.substring(tagStart, pos).toUpperCase();
            // With lengthDigits 4, the field 0002 means two data bytes, which is four hex
            // characters.
            int length = Integer.parseInt(substring(hex, pos, lengthDigits), 16);
            pos += lengthDigits;
            byte[] data = ByteUtils.fromHexString(substring(hex, pos, 2 * length));
            pos += 2 * length;

            Type type = Type.findByTagHex(tagHex);
            // The tags built here are always contact, because isContactless is false.
            tags.add(type != null ? new Tag(type, false, data) : new TypelessTag(ByteUtils.fromHexString(tagHex), data));
        }
        return tags;
    }

    private static int hexByte(String hex, int pos) {
        return Integer.parseInt(substring(hex, pos, 2), 16);
    }

    private static String substring(String hex, int pos, int count) {
        if (pos + count > hex.length()) {
            throw new IllegalArgumentException("Config ends inside an entry at " + pos + ": " + hex);
        }
        return hex.substring(pos, pos + count);
    }
}
