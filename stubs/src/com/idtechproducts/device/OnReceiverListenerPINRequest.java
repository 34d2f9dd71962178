// Stand-in for the IDTech reader SDK (not served): the PIN-request callback given to IDT_NEO2.
package com.idtechproducts.device;

public interface OnReceiverListenerPINRequest {
    void pinRequest(Object request);
}
