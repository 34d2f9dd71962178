/*
 * Lookups over tag lists by id. Ids compare by content with Arrays.equals, so any byte array
 * holding the same bytes matches. All three return matches in list order and leave their input
 * unchanged.
 */
package com.calvotro.core.external.tlv.emv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class TerminalConfigurationUtils {

    private TerminalConfigurationUtils() {
    }

    /**
     * The first tag with the given id, or null.
     */
    public static Tag findSingleTag(Collection<TerminalConfiguration.TagValue> values, byte[] tagId) {
        for (TerminalConfiguration.TagValue value : values) {
            // Entries that hold only modifiers have a null tag and are passed over.
            if (value != null && value.tag != null && Arrays.equals(value.tag.getTag(), tagId)) {
                return value.tag;
            }
        }
        return null;
    }

    /**
     * The tags whose id is one of the given ids, in list order.
     */
    public static List<Tag> findTags(List<Tag> tags, List<byte[]> tagIds) {
        List<Tag> found = new ArrayList<>();
        for (Tag tag : tags) {
            for (byte[] tagId : tagIds) {
                if (Arrays.equals(tag.getTag(), tagId)) {
                    found.add(tag);
                    // The break stops a tag from being added twice when tagIds holds the same id
                    // twice.
                    break;
                }
            }
        }
        return found;
    }

    public static List<Tag> findNonContactlessTags(List<Tag> tags) {
        List<Tag> found = new ArrayList<>();
        for (Tag tag : tags) {
            // Keeps the tags built with isContactless false, which includes every tag
            // TerminalConfigParser produces.
            if (!tag.isContactless) {
                found.add(tag);
            }
        }
        return found;
    }
}
