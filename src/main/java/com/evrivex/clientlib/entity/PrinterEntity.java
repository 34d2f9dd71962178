/*
 * One attached printer: printerType picks built-in or network, and only the network kind uses
 * printerIp.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;

/**
 * A printer attached to a shop device.
 */
public class PrinterEntity implements Serializable {
    public String name;
    /**
     * 2: the device's built-in printer; otherwise a network printer at printerIp
     */
    public int printerType;
    public String printerIp;

    public PrinterEntity() {
    }
}
