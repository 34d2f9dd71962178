/*
 * Pairs a tag id with its data. The id is fixed at construction and taken from the Type unless a
 * subclass passes its own through the protected constructor, while setData can replace the data.
 * Both arrays are held as given, so callers share them.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;

/**
 * One tag and its data. A tag made from a null Type has no id (getTag() is null).
 */
public class Tag {
    public final Type type;
    public final boolean isContactless;
    private final byte[] tag;
    private byte[] data;

    public Tag(Type type) {
        // Gives empty data rather than null, and a contact tag.
        this(type, false, new byte[0]);
    }

    public Tag(Type type, boolean isContactless, byte[] data) {
        this(type, type != null ? type.getValue() : null, isContactless, data);
    }

    protected Tag(Type type, byte[] tag, boolean isContactless, byte[] data) {
        this.type = type;
        this.tag = tag;
        this.isContactless = isContactless;
        this.data = data;
    }

    public byte[] getTag() {
        return tag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDataHex() {
        return ByteUtils.byteArrayToHexString(data);
    }
}
