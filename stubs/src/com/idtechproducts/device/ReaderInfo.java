// Stand-in for the IDTech reader SDK (not served): reader kinds.
package com.idtechproducts.device;

public class ReaderInfo {
    public enum DEVICE_TYPE { DEVICE_NEO2_USB }
}
