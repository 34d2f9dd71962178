/*
 * A shop device record with its name, serial number and printer list; the list stays null until
 * set.
 */
package com.evrivex.clientlib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A device of the shop (store host label shop/get/deviceList) and the printers it drives.
 */
public class DeviceEntity implements Serializable {
    public String id;
    public String realDeviceName;
    public String serialNumber = "";
    public List<PrinterEntity> printerEntityList;

    public DeviceEntity() {
    }
}
