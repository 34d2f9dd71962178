/*
 * A choice group with its pick limits and choices; isSingle looks at maxNum alone.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A tag (attribute group such as "Spice level") and its choices. minNum..maxNum choices must be
 * picked; a tag with maxNum 1 is a single choice.
 */
public class TagEntity implements Serializable {
    public String tagId;
    public String name;
    /**
     * 中文名称
     */
    public String cnName = "";
    public int minNum;
    public int maxNum;
    public List<AttrEntity> attrList;

    public TagEntity() {
    }

    /**
     * True only when maxNum is exactly 1; a tag with minNum 1 and maxNum 0 or 3 is not single.
     */
    public boolean isSingle() {
        return maxNum == 1;
    }
}
