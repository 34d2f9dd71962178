// Stand-in for the IDTech reader SDK (not served): the answer buffer of a data command.
package com.idtechproducts.device;

public class ResDataStruct {
    public byte[] resData = new byte[0];
}
