// Stand-in for the IDTech reader SDK (not served): the outcome of an EMV transaction step.
package com.idtechproducts.device;

import java.util.Map;

public class IDTEMVData {
    public int result;
    public Map<String, byte[]> encryptedTags;
    public Map<String, byte[]> unencryptedTags;
    public IDTMSRData msr_cardData;
}
