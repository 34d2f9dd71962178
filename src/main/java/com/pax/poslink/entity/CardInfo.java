/*
 * Holds card details as public string fields, each starting empty rather than null and tagged with
 * an ExtDataName key. Each key is the field name upper-cased; DccCapable and DebitCapable add an
 * underscore.
 */
package com.pax.poslink.entity;

import com.pax.poslink.internal.model.ExtDataName;

public class CardInfo {
    /**
     * CardBin
     */
    @ExtDataName("CARDBIN")
    public String CardBin = "";

    /**
     * NewCardBin
     */
    @ExtDataName("NEWCARDBIN")
    public String NewCardBin = "";

    /**
     * ProgramType
     */
    @ExtDataName("PROGRAMTYPE")
    public String ProgramType = "";

    /**
     * HostProgramType
     */
    @ExtDataName("HOSTPROGRAMTYPE")
    public String HostProgramType = "";

    /**
     * DccCapable
     */
    @ExtDataName("DCC_CAPABLE")
    public String DccCapable = "";

    /**
     * DebitCapable
     */
    @ExtDataName("DEBIT_CAPABLE")
    public String DebitCapable = "";
}
