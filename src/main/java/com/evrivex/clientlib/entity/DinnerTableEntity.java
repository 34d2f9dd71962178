/*
 * One table, carrying the areaId of its area along with its own id and name.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;

/**
 * A table of the shop (pad scene: the kiosk placed on a table).
 */
public class DinnerTableEntity implements Serializable {
    public String tableId;
    public String areaId;
    public String name;

    public DinnerTableEntity() {
    }
}
