// Stand-in for the IDTech reader SDK (not served): card data of a swipe or tap.
package com.idtechproducts.device;

import java.util.Map;

public class IDTMSRData {
    public byte[] cardData;
    public Map<String, byte[]> unencryptedTags;
    public boolean isCTLS;
}
