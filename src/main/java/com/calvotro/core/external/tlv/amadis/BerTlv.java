/*
 * Encodes a tree of TLVs on demand. Leaves hold a tag and a value, and containers hold children;
 * getTlvByteArray recurses through the children and joins their encodings in insertion order.
 * Nothing is cached, so a child added later shows up in the next call.
 */
package com.calvotro.core.external.tlv.amadis;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A BER-TLV: the tag as its big-endian bytes (0xFF36 is FF 36), the definite length (one byte up to
 * 127, else 81/82/83 and the length bytes), then the value. A container has no tag of its own: its
 * bytes are its children's TLVs one after another.
 */
public class BerTlv {
    private final Integer tag;
    private final byte[] value;
    private final List<BerTlv> children = new ArrayList<>();

    public BerTlv(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    private BerTlv() {
        this.tag = null;
        this.value = null;
    }

    public static BerTlv createTlvContainer() {
        return new BerTlv();
    }

    /**
     * Only containers encode their children; children added to a node that has a tag are never
     * written.
     */
    public void addChild(BerTlv child) {
        children.add(child);
    }

    public byte[] getTlvByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag == null) {
            for (BerTlv child : children) {
                byte[] bytes = child.getTlvByteArray();
                out.write(bytes, 0, bytes.length);
            }
            return out.toByteArray();
        }
        // Writes from the highest non-zero byte down. Testing all the higher bits keeps interior
        // zero bytes, and shift 0 always writes, so 0x9F33 gives 9F 33 and tag 0 gives a single
        // 00.
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((tag >>> shift) != 0 || shift == 0) {
                out.write(tag >>> shift);
            }
        }
        int length = value.length;
        if (length > 0x7F) {
            // The length 300 needs two bytes, giving 82 01 2C; write(int) keeps only the low 8
            // bits of each shifted value.
            int count = length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        } else {
            out.write(length);
        }
        out.write(value, 0, length);
        return out.toByteArray();
    }
}
