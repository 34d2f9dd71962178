// Stand-in for the Sunmi printer SDK (not served): the outcome of a print job (0 = printed).
package com.sunmi.printerx.api;

public abstract class PrintResult {
    public abstract void onResult(int resultCode, String message);
}
