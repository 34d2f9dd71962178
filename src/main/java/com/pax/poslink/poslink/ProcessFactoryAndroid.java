/*
 * Builds Android-specific ProcessBase objects for each communication type and passes any other
 * type to ProcessFactoryDefault. The constructor creates the USB and Bluetooth connection
 * singletons up front, and the Bluetooth one is kept in a field for later use. Each create call
 * first drops any Bluetooth link unless Bluetooth is the type being requested, then wraps the
 * chosen connection in ProcessWithCable, or in ProcessAIDL for AIDL. For AIDL, getDefaultPackage
 * maps a resolved app name to the package to bind.
 */
package com.pax.poslink.poslink;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessFactoryDefault;
import com.pax.poslink.ProcessWithCable;
import com.pax.poslink.aidl.PaxAIDLConnection;
import com.pax.poslink.aidl.ProcessAIDL;
import com.pax.poslink.bluetooth.BluetoothConnection;
import com.pax.poslink.bluetooth.IBluetoothConnection;
import com.pax.poslink.bluetooth.PaxBluetoothConnection;
import com.pax.poslink.connection.ConnectionFactory;
import com.pax.poslink.connection.INormalConnection;
import com.pax.poslink.connection.PaxIntegrateDeviceConnection;
import com.pax.poslink.helper.AppNameResolver;
import com.pax.poslink.helper.ProtocolType;
import com.pax.poslink.usb.PaxUsbConnection;
import com.pax.poslink.usb.UartConnectionAndroid;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.HashMap;
import java.util.Map;

public class ProcessFactoryAndroid extends ProcessFactoryDefault
{
    private IBluetoothConnection bluetoothConnection;
    private Context context;

    public ProcessFactoryAndroid(Context context)
    {
        this.context = context;
        // Called only to create the USB singleton with this context; the returned instance is not
        // kept.
        PaxUsbConnection.getInstance(context);
        bluetoothConnection = PaxBluetoothConnection.getInstance(context);
    }

    /**
     * Builds the lookup table on each call; an app name not listed here, or a null name, gives
     * null.
     */
    public static String getDefaultPackage(String appName)
    {
        Map<String, String> defaultPkg = new HashMap<String, String>();
        defaultPkg.put("TransIT", "com.pax.us.pay.std.transit");
        defaultPkg.put("Vantiv", "com.pax.us.pay.std.vantiv");
        defaultPkg.put("Tsys", "com.pax.us.pay.std.sierra");
        defaultPkg.put("FullIntegration", "com.pax.us.pay.std.termlink");
        defaultPkg.put("FullIntegration_P2PE", "com.pax.us.pay.std.broadpos.p2pe");
        defaultPkg.put("BridgeComm", "com.pax.us.pay.native.bridgecomm");
        defaultPkg.put("RapidConnect", "com.pax.us.pay.native.rapidconnect");
        return defaultPkg.get(appName);
    }

    @Override
    public ProcessBase create(String type, CommSetting commSettings, ProtocolType byProtocolType, LogStaticWrapper.ILog log)
    {
        // Switching to any type other than BLUETOOTH disconnects the shared Bluetooth connection
        // first, so a stale Bluetooth link is not left open alongside another transport.
        if (!"BLUETOOTH".equals(type))
        {
            PaxBluetoothConnection.getInstance(context).disconnect();
        }
        if (type.equals("PAXDEVICE"))
        {
            LogStaticWrapper.getLog().v("USB Connection: PORT");
            return new ProcessWithCable(PaxIntegrateDeviceConnection.getInstance(context));

        }
        else if (type.equals("USB"))
        {
            INormalConnection iConnection = ConnectionFactory.createInternalConnection(context, commSettings.getDeviceName());
            // When the internal connection turns out to be PaxUsbConnection, the caller's
            // CommSetting object is changed to type "USB".
            if (iConnection instanceof PaxUsbConnection)
                commSettings.setType("USB");
            return new ProcessWithCable(iConnection);

        }
        else if (type.equals("BLUETOOTH"))
        {
            // Reuses the Bluetooth singleton made in the constructor, targets the configured MAC
            // address and passes 15000 as the last argument.
            return new ProcessWithCable(new BluetoothConnection(bluetoothConnection, commSettings.getMacAddr(), 15000));
        }
        else if (type.equals("AIDL"))
        {
            String appName = AppNameResolver.getAppName(context, commSettings);
            // The package comes from getDefaultPackage, so an app name outside its table passes
            // null to PaxAIDLConnection.
            return new ProcessAIDL(new PaxAIDLConnection(context, getDefaultPackage(appName)));
        }
        else if (type.equals("UART"))
        {
            return new ProcessWithCable(new UartConnectionAndroid(commSettings.getSerialPort(), commSettings.getBaudRate(), context));
        }
        else
        {
            // Types not handled here, such as the network ones, fall back to the default factory.
            return super.create(type, commSettings, byProtocolType, log);
        }
    }

    @Override
    public ProcessBase create(String type, CommSetting commSettings, LogStaticWrapper.ILog log)
    {
        // Calls without a protocol type use PROTOCOL_TYPE_OLD.
        return create(type, commSettings, ProtocolType.PROTOCOL_TYPE_OLD, log);
    }
}
