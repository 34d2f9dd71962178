/*
 * One attribute choice as the host sends it, with public fields and identity taken from attrId
 * alone.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of a tag (e.g. "Hot", "Extra beef"), with its extra price and stock. Equal by attrId,
 * so a copy with a changed price stands for the same choice.
 */
public class AttrEntity implements Serializable {
    public String attrId;
    public String tagId;
    public String name;
    /**
     * 英文名
     */
    public String enName = "";
    /**
     * extra price, e.g. "1.50"; "0" for none
     */
    public String price = "0";
    public int stockNum;
    /**
     * 3: stock limited, stockNum counts; any other value: no limit
     */
    public int status;

    public AttrEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttrEntity)) return false;
        // Price, stock and tagId are ignored, and two choices with null attrId compare equal; the
        // instanceof check also returns false for null.
        return Objects.equals(attrId, ((AttrEntity) o).attrId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so hash sets and maps keep one entry
        // per attrId.
        return Objects.hashCode(attrId);
    }
}
