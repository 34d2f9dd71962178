// Stand-in for the IDTech reader SDK (not served): the listener the kiosk implements.
package com.idtechproducts.device;

public interface OnReceiverListener {
    void swipeMSRData(IDTMSRData data);
    void lcdDisplay(int mode, String[] lines, int timeout);
    void lcdDisplay(int mode, String[] lines, int timeout, byte[] languageCode, byte messageId);
    void ctlsEvent(byte event, byte scheme, byte data);
    void emvTransactionData(IDTEMVData data);
    void deviceConnected();
    void deviceDisconnected();
    void timeout(int errorCode);
    void autoConfigCompleted(StructConfigParameters profile);
    void autoConfigProgress(int progress);
    void msgRKICompleted(String message);
    void ICCNotifyInfo(byte[] data, String message);
    void msgBatteryLow();
    void LoadXMLConfigFailureInfo(int index, String message);
    void msgToConnectDevice();
    void msgAudioVolumeAjustFailed();
    void dataInOutMonitor(byte[] data, boolean isIncoming);
}
