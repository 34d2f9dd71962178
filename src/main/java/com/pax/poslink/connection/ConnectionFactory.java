/*
 * Picks and probes the connection used to reach an internal device. createInternalConnection
 * returns the integrated-port connection when USBManagerUtils.isTtyPos0 accepts the name.
 * Otherwise it stores the name on the PaxUsbConnection instance and returns that instance. Both
 * supportUSB overloads run testOpen on that instance, close it, and report support for any result
 * of zero or more.
 */
package com.pax.poslink.connection;

import android.content.Context;

import com.pax.poslink.usb.PaxUsbConnection;
import com.pax.poslink.util.LogStaticWrapper;
import com.pax.poslink.util.USBManagerUtils;

public class ConnectionFactory {

    public static INormalConnection createInternalConnection(Context context, String deviceName) {
        if (USBManagerUtils.isTtyPos0(deviceName)) {
            LogStaticWrapper.getLog().v("USB Connection: PORT");
            return PaxIntegrateDeviceConnection.getInstance(context);
        } else {
            // The name is set before the instance is returned, so the caller receives it already
            // pointed at the requested device.
            PaxUsbConnection.getInstance(context).setUsbDeviceName(deviceName);
            LogStaticWrapper.getLog().v("USB Connection: USB");
            return PaxUsbConnection.getInstance(context);
        }
    }

    public static boolean supportUSB(Context ctx) {
        PaxUsbConnection connection = PaxUsbConnection.getInstance(ctx);
        int result = connection.testOpen("");
        // The probe closes the connection whatever testOpen returned, so a failed or successful
        // test does not leave it open.
        connection.close();
        return result >= 0;
    }

    public static boolean supportUSB(Context ctx, String devicename) {
        PaxUsbConnection connection = PaxUsbConnection.getInstance(ctx);
        int result = connection.testOpen(devicename);
        connection.close();
        return result >= 0;
    }
}
