/*
 * The getters return the live lists, so callers fill a collection by adding to them; nothing
 * checks which list a tag goes into.
 */
package com.calvotro.core.external.tlv.emv;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags split into EMV ones and custom (private-class, proprietary) ones.
 */
public class TagCollection {
    private final List<Tag> tagsEmv = new ArrayList<>();
    private final List<Tag> tagsCustom = new ArrayList<>();

    public List<Tag> getTagsEmv() {
        return tagsEmv;
    }

    public List<Tag> getTagsCustom() {
        return tagsCustom;
    }
}
