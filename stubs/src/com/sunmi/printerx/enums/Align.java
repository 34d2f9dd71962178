// Stand-in for the Sunmi printer SDK (not served): text alignment.
package com.sunmi.printerx.enums;

public enum Align { LEFT, CENTER, RIGHT }
