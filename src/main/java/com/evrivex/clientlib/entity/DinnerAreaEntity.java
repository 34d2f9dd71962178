/*
 * One dining area with its id, its name and the tables it holds.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An area of the shop and its tables.
 */
public class DinnerAreaEntity implements Serializable {
    public String areaId;
    public String name;
    public List<DinnerTableEntity> tableList;

    public DinnerAreaEntity() {
    }
}
