// Stand-in for the Sunmi printer SDK (not served): kinds of dividing line.
package com.sunmi.printerx.enums;

public enum DividingLine { EMPTY, DOTTED }
