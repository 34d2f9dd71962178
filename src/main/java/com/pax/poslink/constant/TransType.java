/*
 * Collects the transaction type names as public string constants with no other state or behaviour.
 * Most values are the constant's name as written. Where the name uses an underscore, the value
 * uses a space.
 */
package com.pax.poslink.constant;

/**
 * Every member is a compile-time String constant, so a value read from elsewhere must be compared
 * with equals rather than ==.
 */
public class TransType {
    public final static String SALE = "SALE";
    /**
     * The value holds a space where the name has an underscore, so VOID_SALE is the nine-character
     * text "VOID SALE". The same holds for the other VOID_ and FORCED_ names.
     */
    public final static String VOID_SALE = "VOID SALE";
    public final static String AUTH = "AUTH";
    public final static String POSTAUTH = "POSTAUTH";
    public static final String FORCEAUTH = "FORCEAUTH";
    public static final String VOID_POSTAUTH = "VOID POSTAUTH";
    public static final String VOID_AUTH = "VOID AUTH";
    public final static String RETURN = "RETURN";
    public static final String VOID_RETURN = "VOID RETURN";
    public final static String ISSUE = "ISSUE";
    public final static String ADJUST = "ADJUST";
    public final static String REACTIVATE = "REACTIVATE";
    public final static String RELOAD = "RELOAD";
    public static final String FORCED_PREAUTH = "FORCED PREAUTH";
    public static final String VOID_FORCED_PREAUTH = "VOID FORCED PREAUTH";
    /**
     * FORCED_ holds "FORCED ADD", which its name does not show, so search by value rather than by
     * name when matching incoming text.
     */
    public static final String FORCED_ = "FORCED ADD";
    public static final String FORCED_ISSUE = "FORCED ISSUE";
    public static final String WITHDRAWAL = "WITHDRAWAL";
    public static final String VOID_WITHDRAWAL = "VOID WITHDRAWAL";
    public static final String DEACTIVATE = "DEACTIVATE";
    public static final String VOID_FORCEAUTH = "VOID FORCEAUTH";
    public static final String INQUIRY = "INQUIRY";
    public static final String INCREMENTALAUTH = "INCREMENTALAUTH";
    public static final String REDEEM = "REDEEM";
    public static final String FINALIZE = "FINALIZE";
    public static final String VOID = "VOID";
    public static final String REVERSAL = "REVERSAL";
    public static final String ACTIVATE = "ACTIVATE";
    public static final String RENEW = "RENEW";
    /**
     * UNLOAD_ADD holds only "UNLOAD"; the _ADD part of the name does not appear in the value.
     */
    public static final String UNLOAD_ADD = "UNLOAD";
    public static final String CASHOUT = "CASHOUT";
    public static final String REPLACE = "REPLACE";
    public static final String DEPOSIT = "DEPOSIT";
    public static final String MERGE = "MERGE";
    public static final String CONVERT = "CONVERT";
    public static final String UNKNOWN = "UNKNOWN";
    public static final String IDENTIFY = "IDENTIFY";
    public static final String GETCONVERTDETAIL = "GETCONVERTDETAIL";
    public static final String REPORTLOST = "REPORTLOST";
    public static final String REDEMPTIONWITHUNLOCK = "REDEMPTIONWITHUNLOCK";
    public static final String BALANCEWITHLOCK = "BALANCEWITHLOCK";
    public static final String REWARDS = "REWARDS";
    public static final String VERIFY = "VERIFY";
    public static final String TOKENIZE = "TOKENIZE";
    /**
     * ACCOUNTPAYMENT has no underscore in its name, yet its value has a space, "ACCOUNT PAYMENT",
     * so upper-casing the name does not give the value.
     */
    public static final String ACCOUNTPAYMENT = "ACCOUNT PAYMENT";
}
