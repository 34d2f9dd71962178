/*
 * Wraps raw tag id bytes and their data as a Tag with a null Type.
 */
package com.calvotro.core.external.tlv.emv;

/**
 * A tag known only by its id bytes, with no Type behind it.
 */
public class TypelessTag extends Tag {

    public TypelessTag(byte[] tag, byte[] data) {
        super(null, tag, false, data);
    }
}
