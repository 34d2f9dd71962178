// Stand-in for the IDTech VP3350 reader SDK (not served; the reader is a device). It keeps the reader's
// state: listening, the running transaction and a serial number; a card is presented with presentCard.
package com.idtechproducts.device;

import android.content.Context;
import java.util.Map;

public class IDT_NEO2 {
    private static boolean autoComplete;
    private final OnReceiverListener listener;
    private boolean listening;
    private boolean inTransaction;
    private ReaderInfo.DEVICE_TYPE deviceType;

    public IDT_NEO2(OnReceiverListener listener, OnReceiverListenerPINRequest pinRequest, Context context) {
        this.listener = listener;
    }

    public static void emv_setAutoCompleteTransaction(boolean auto) {
        autoComplete = auto;
    }

    public boolean device_setDeviceType(ReaderInfo.DEVICE_TYPE type, int productId) {
        deviceType = type;
        return true;
    }

    public void device_setNEOGen(int generation) {
    }

    public void registerListen() {
        listening = true;
        listener.deviceConnected();
    }

    public void unregisterListen() {
        listening = false;
    }

    public void release() {
        listening = false;
        inTransaction = false;
    }

    public boolean device_isConnected() {
        return listening && deviceType != null;
    }

    public int device_sendDataCommand(String command, boolean calcLrc, String data, ResDataStruct response) {
        return device_isConnected() ? 0 : 1;
    }

    public int device_controlUserInterface(byte[] values) {
        return device_isConnected() ? 0 : 1;
    }

    public int device_startTransaction(double amount, double amountOther, int type, int timeout, byte[] tags) {
        if (!device_isConnected()) return 1;
        inTransaction = true;
        return 0;
    }

    public int device_cancelTransaction() {
        inTransaction = false;
        return 0;
    }

    public int emv_completeTransaction(boolean commError, byte[] authCode, byte[] iad, byte[] tlvScripts, byte[] tlv) {
        return inTransaction ? 0 : 1;
    }

    public int config_getSerialNumber(StringBuilder serial) {
        serial.append("VP3350-STANDIN");
        return 0;
    }

    /** A card taps the reader during a transaction: the reader reports its tags (result 0, approved offline). */
    public boolean presentCard(Map<String, byte[]> tags) {
        if (!inTransaction) return false;
        inTransaction = false;
        IDTEMVData data = new IDTEMVData();
        data.result = 0;
        data.unencryptedTags = tags;
        listener.emvTransactionData(data);
        return true;
    }
}
