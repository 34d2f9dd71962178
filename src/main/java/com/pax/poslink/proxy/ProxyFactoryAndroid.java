/*
 * Creates Proxy objects that forward between a POS link on the device and a host. PAXDEVICE, USB
 * and UART settings get a local connection wrapped in UsbPosConnection; any other type is left to
 * ProxyFactory. The command handlers and host connection given at construction are shared by every
 * Proxy this factory creates.
 */
package com.pax.poslink.proxy;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.bluetooth.PaxBluetoothConnection;
import com.pax.poslink.connection.ConnectionFactory;
import com.pax.poslink.connection.INormalConnection;
import com.pax.poslink.connection.PaxIntegrateDeviceConnection;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.usb.UartConnectionAndroid;
import com.pax.poslink.usb.UsbPosConnection;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.List;

public class ProxyFactoryAndroid extends ProxyFactory {

    private List<CommandHandler> commandHandlers;
    private ProxyHostConnection hostConnection;

    private INormalConnection connection;
    private Context context;

    public ProxyFactoryAndroid(Context context, List<CommandHandler> commandHandlers, ProxyHostConnection hostConnection) {
        // Called only so the Bluetooth singleton exists with this context; the result is not kept.
        PaxBluetoothConnection.getInstance(context);
        this.commandHandlers = commandHandlers;
        this.hostConnection = hostConnection;
        this.context = context;
    }

    @Override
    public Proxy create(CommSetting commSettings) {
        // No local connection is left over from an earlier call.
        connection = null;
        if ("PAXDEVICE".equals(commSettings.getType())) {
            LogStaticWrapper.getLog().v("USB Connection: PORT");
            connection = PaxIntegrateDeviceConnection.getInstance(context);
        } else if ("USB".equals(commSettings.getType())) {
            connection = ConnectionFactory.createInternalConnection(context, commSettings.getDeviceName());
        } else if ("UART".equals(commSettings.getType())) {
            connection = new UartConnectionAndroid(commSettings.getSerialPort(), commSettings.getBaudRate(), context);
        }

        // A null connection means the type matched none of the three local transports above.
        if (connection != null) {
            UsbPosConnection posConnection = new UsbPosConnection(connection);
            return new Proxy(posConnection, hostConnection, commandHandlers);
        } else {
            return super.create(commSettings);
        }
    }
}
