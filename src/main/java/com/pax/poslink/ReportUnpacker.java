/*
 * Turns one report response, already split into positional string values, into the members of a
 * ReportResponse plus two XML fragments. unpackReport first places each incoming value into a
 * numbered slot chosen by fieldIndexes, then splits every slot into pieces. It then walks
 * fieldDescriptors row by row: each row picks a slot and piece, reshapes the value according to a
 * type ordinal, and either writes it to a response member through setFieldById or appends it as an
 * element to the ExtData or TransTotal document. Per-group count and amount sums are built from
 * the TransTotal rows and written back after the walk, together with the name=value extended
 * entries found in slot 17. Both documents are then serialized and stripped of their root tags,
 * and the call returns 0, or -1 when a row cannot be handled.
 */
package com.pax.poslink;

import com.pax.poslink.internal.util.NumberParser;
import com.pax.poslink.mapping.ReportFieldFilter;
import com.pax.poslink.mapping.TagMapBuilder;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Results depend only on the arguments and the static tables, which no code in this class writes;
 * the one instance field is replaced on every unpackReport call, so nothing carries over from one
 * call to the next.
 */
class ReportUnpacker {
    /**
     * Keys are the raw names found before the first '=' in slot 17's extended entries, and values
     * are the element names used for them in ExtData. For example, a raw entry TABLE=12 becomes
     * <TableNum>12</TableNum>. The TIC and ADDLRSPDATA keys only mark those names as known: the
     * extended-data loop handles both before it looks up a rename, so their mapped names never
     * reach the XML. A raw name that is not a key is emitted under its own spelling instead.
     */
    private static final Map<String, String> tagRenames  = TagMapBuilder
        .create()
        .put("TABLE", "TableNum")
        .put("GUEST", "GuestNum")
        .put("TICKET", "TicketNum")
        .put("DISAMT", "DisamtNum")
        .put("CHGAMT", "ChgamtNum")
        .put("SIGNSTATUS", "SignStatusNum")
        .put("FPS", "FPSOffline")
        .put("FPSSIGN", "FPSSignStatusNum")
        .put("FPSRECEIPT", "FPSReceiptModeNum")
        .put("REPORTSTATUS", "ReportStatusNum")
        .put("TOKEN", "Token")
        .put("ADDLRSPDATA", "AddlRspData")
        .put("MM_NAME", "MM_Name")
        .put("HOSTECHODATA", "HostEchoData")
        .put("VALCODE", "ValCode")
        .put("USERLANGUAGESTATUS", "UserLanguageStatus")
        .put("GLOBALUID", "GlobalUID")
        .put("TIC", "TIC")
        .build();

    /**
     * Named view of the first 30 slots after placement. unpackReport fills it purely by position,
     * so a member holds whatever its slot holds; for example creditForcedCount receives slot 5,
     * which carries the whole '&'/'=' totals string rather than a single count.
     */
    class ReportFieldBuffer {
        public String resultCode;
        public String resultTxt;
        /**
         * Slot 2, the same text the descriptor row for id 2 writes to reportResponse.EDCType.
         */
        public String edcType;

        /**
         * From here the members follow slots 3 to 29 one to one, in declaration order; the
         * assignment block in unpackReport is the authority on which slot each receives.
         */
        public String creditSaleCount;
        public String creditSaleAmount;
        public String creditForcedCount;
        public String creditForcedAmount;
        public String creditReturnCount;
        public String creditReturnAmount;
        public String creditAuthCount;
        public String creditAuthAmount;
        public String creditPostAuthCount;
        public String creditPostAuthAmount;
        public String creditVoidCount;
        public String creditVoidAmount;

        public String debitSaleCount;
        public String debitSaleAmount;
        public String debitReturnCount;
        public String debitReturnAmount;

        public String ebtSaleCount;
        public String ebtSaleAmount;
        public String ebtReturnCount;
        public String ebtReturnAmount;
        public String ebtWithdrawalCount;
        public String ebtWithdrawalAmount;
        public String ebtVoidCount;
        public String ebtVoidAmount;

        public String giftSaleCount;
        public String giftSaleAmount;
        /**
         * Last named member, filled from slot 29; slots 30 and 31 of the slot array have no member
         * here.
         */
        public String giftAuthCount;


        /**
         * Sets the size of the slot array unpackReport allocates, 32. Every slot index used by
         * fieldIndexes and by column 1 of fieldDescriptors is below 30, so the two extra slots
         * stay empty.
         */
        public int fieldCount() {
            return 32;
        }
    }

    /**
     * Not shared across calls: each unpackReport call builds a new buffer and overwrites this
     * reference, so two calls running at once on one instance would replace each other's buffer.
     */
    private ReportFieldBuffer fields = null;

    /**
     * Nothing to set up; all tables are static and every piece of per-call state is created inside
     * unpackReport.
     */
    ReportUnpacker() {
    }

    /**
     * Indexed by field id, the value in column 0 of fieldDescriptors and the case label in
     * setFieldById. getFieldName turns an id into the element name used in ExtData and TransTotal,
     * and that same name is what the totals loop tests with contains(), so renaming an entry
     * changes both the XML and the group a total is summed into. Ids 145 to 229 have empty names;
     * every descriptor row using one of those ids writes to a response member and never to XML.
     */
    static String[] fieldNames = {
        "ResultCode",                    //0
            "ResultTxt",                    //1
            "EDCType",                    //2
            "CreditSaleCount",                //3
            "CreditSaleAmount",                //4
            "CreditForcedCount",                //5
            "CreditForcedAmount",            //6
            "CreditReturnCount",            //7
            "CreditReturnAmount",            //8
            "CreditAuthCount",                //9
            "CreditAuthAmount",                //10
            "CreditPostAuthCount",            //11
            "CreditPostAuthAmount",            //12
            "CreditVoidCount",                //13
            "CreditVoidAmount",                //14
            "DebitSaleCount",                //15
            "DebitSaleAmount",                //16
            "DebitReturnCount",                //17
            "DebitReturnAmount",            //18
            "EBTSaleCount",                    //19
            "EBTSaleAmount",                //20
            "EBTReturnCount",                //21
            "EBTReturnAmount",                //22
            "EBTWithdrawalCount",            //23
            "EBTWithdrawalAmount",            //24
            "EBTVoidCount",                    //25
            "EBTVoidAmount",                //26
            "GiftSaleCount",                //27
            "GiftSaleAmount",                //28
            "GiftAuthCount",                //29
            "GiftAuthAmount",                //30
            "GiftPostAuthCount",            //31
            "GiftPostAuthAmount",            //32
            "GiftActivateCount",            //33
            "GiftActivateAmount",            //34
            "GiftIssueCount",                //35
            "GiftIssueAmount",                //36
            "GiftReloadCount",                //37
            "GiftReloadAmount",                //38
            "GiftReturnCount",                //39
            "GiftReturnAmount",                //40
            "GiftForcedCount",                //41
            "GiftForcedAmount",                //42
            "GiftCashoutCount",                //43
            "GiftCashoutAmount",            //44
            "GiftDeactivateCount",            //45
            "GiftDeactivateAmount",            //46
            "GiftVoidCount",                //47
            "GiftVoidAmount",                //48
            "GiftAdjustCount",                //49
            "GiftAdjustAmount",                //50
            "LoyaltyRedeemCount",            //51
            "LoyaltyRedeemAmount",            //52
            "LoyaltyIssueCount",            //53
            "LoyaltyIssueAmount",            //54
            "LoyaltyReloadCount",            //55
            "LoyaltyReloadAmount",            //56
            "LoyaltyReturnCount",            //57
            "LoyaltyReturnAmount",            //58
            "LoyaltyForcedCount",            //59
            "LoyaltyForcedAmount",            //60
            "LoyaltyActivateCount",            //61
            "LoyaltyActivateAmount",        //62
            "LoyaltyDectivateCount",        //63
            "LoyaltyDeactivateAmount",        //64
            "LoyaltyVoidCount",                //65
            "LoyaltyVoidAmount",            //66
            "CashSaleCount",                //67
            "CashSaleAmount",                //68
            "CashReturnCount",                //69
            "CashReturnAmount",                //70
            "CashVoidCount",                //71
            "CashVoidAmount",                //72
            "CheckSaleCount",                //73
            "CheckSaleAmount",                //74
            "CheckAdjustCount",                //75
            "CheckAdjustAmount",            //76
            "CheckVoidCount",                //77
            "CheckVoidAmount",                //78
            "TotalRecord",                //79
            "RecordNumber",                //80
            "PaymentType",                //81
            "OrigPaymentType",                //82
            "HostTraceNum",                //83
            "BatchNum",                    //84
            "AuthCode",                    //85
            "HostCode",                    //86
            "HostResponse",                //87
            "Message",                    //88
            "ApprovedAmount",                //89
            "RemainingBalance",            //90
            "ExtraBalance",                //91
            "BogusAccountNum",                //92
            "CardType",                    //93
            "CvResponse",                //94
            "RefNum",                    //95
            "ECRRefNum",                    //96
            "Timestamp",                    //97
            "ClerkID",                    //98
            "ShiftID",                    //99
            "ReportType",                    //100
            "CreditCount",                    //101
            "CreditAmount",                    //102
            "DebitCount",                    //103
            "DebitAmount",                    //104
            "EBTCount",                    //105
            "EBTAmount",                    //106
            "GiftCount",                    //107
            "GiftAmount",                    //108
            "LoyaltyCount",                    //109
            "LoyaltyAmount",                //110
            "CashCount",                    //111
            "CashAmount",                    //112
            "CHECKCount",                    //113
            "CHECKAmount",                    //114
            "PLEntryMode",                    //115
            "PLNameOnCard",                //116
            "PLCardPresent",                //117
            "PLZip",                        //118
            "PLPONumber",                    //119
            "PLCustCode",                    //120
            "AmountDue",                    //121
            "TipAmount",                    //122
            "CashBackAmount",                //123
            "MerchantFee",                    //124
            "TaxAmount",                    //125
            "ExpDate",                    //126
            "EBTType",                    //127
            "VoucherNum",                    //128
            "NewAccountNo",                //129
            "CVVMessage",                    //130
            "CheckSaleType",                //131
            "CheckRoutingNum",                //132
            "CheckNum",                    //133
            "CheckType",                    //134
            "CheckIDType",                    //135
            "CheckIDValue",                //136
            "Birth",                        //137
            "PhoneNum",                    //138
            "TaxExempt",                    //139
            "TaxExemptID",                //140
            "TableNum",                    //141
            "GuestNum",                    //142
            "TicketNum",                    //143
            "Line",                        //144
            //145-229: no tag name
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "",
            "DebitAuthCount",                //230
            "DebitAuthAmount",                //231
            "DebitPostAuthCount",            //232
            "DebitPostAuthAmount",            //233
            "EBTAuthCount",                //234
            "EBTAuthAmount",                //235
            "EBTPostAuthCount",            //236
            "EBTPostAuthAmount",            //237
            "CreditForcedPreauthCount",            //238
            "CreditForcedPreauthAmount",            //239
    };

    //field index in each report response
    static int[][] fieldIndexes = {
            {-1},
            {0, 1, 2, 3, 4, 5, 17},
            {-1},
            {0, 1, 2, 3, 6, 7, 8, 4, 9, 10, 11, 12, 13, 14, 15, 16, 17, 27},
            {-1},
            {0, 1, 2, 3, 8, 4, 9, 11, 12, 13},
            {-1},
            {0, 1, 2, 3, 18, 19, 20, 21},
            {-1},
            {0, 1, 2, 3, 22, 23, 21, 24},
            {-1},
            {0, 1, 2, 3, 25, 26},
            {-1},
            {0, 1, 2, 3, 8, 4, 9, 10, 11, 12, 13, 14, 15, 16, 17, 27, 28, 29},
    };

    //columns: response field id, unpacked field index, sub-field index (-1: whole field), field type ordinal,
    //         destination (0: response member, else ExtData/TransTotal XML), enabled (0: skipped),
    //         secondary field index or totals group, secondary sub-field index or EDC type of the totals
    static int[][] fieldDescriptors = {
            {0, 2, -1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {1, 3, -1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {2, 4, -1, POSLinkCommon.FieldType.EDCTYPE.ordinal(), 0, 1, -1, -1},

            //CREDIT
            {3, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {4, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {5, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {6, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {7, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {8, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {9, 5, 6, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {10, 5, 7, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {11, 5, 8, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {12, 5, 9, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {13, 5, 10, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 0, 1},
            {14, 5, 11, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 0, 1},
            {238, 5, 10, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            {239, 5, 11, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 0, 1},
            //DEBIT
            {15, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {16, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {17, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {18, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {230, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {231, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {232, 5, 6, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            {233, 5, 7, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 1, 2},
            //EBT
            {19, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {20, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {21, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {22, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {23, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {24, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {25, 5, 6, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 2, 4},
            {26, 5, 7, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 2, 4},
            {234, 5, 6, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {235, 5, 7, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {236, 5, 8, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            {237, 5, 9, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 2, 4},
            //GIFT
            {27, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {28, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {29, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {30, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {31, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {32, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {33, 5, 6, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {34, 5, 7, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {35, 5, 8, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {36, 5, 9, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {37, 5, 10, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {38, 5, 11, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {39, 5, 12, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {40, 5, 13, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {41, 5, 14, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {42, 5, 15, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {43, 5, 16, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {44, 5, 17, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {45, 5, 18, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {46, 5, 19, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {47, 5, 20, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 3, 5},
            {48, 5, 21, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 3, 5},
            {49, 5, 20, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            {50, 5, 21, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 3, 5},
            //LOYALTY
            {51, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {52, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {53, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {54, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {55, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {56, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {57, 5, 6, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {58, 5, 7, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {59, 5, 8, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {60, 5, 9, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {61, 5, 10, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {62, 5, 11, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {63, 5, 12, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {64, 5, 13, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 4, 6},
            {65, 5, 14, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 4, 6},
            {66, 5, 15, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 4, 6},
            //CASH
            {67, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 5, 7},
            {68, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 5, 7},
            {69, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 5, 7},
            {70, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 5, 7},
            {71, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 5, 7},
            {72, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 5, 7},
            //CHECK
            {73, 5, 0, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 6, 3},
            {74, 5, 1, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 6, 3},
            {75, 5, 2, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 6, 3},
            {76, 5, 3, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 1, 6, 3},
            {77, 5, 4, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 6, 3},
            {78, 5, 5, POSLinkCommon.FieldType.REPORTTOTAL.ordinal(), 1, 0, 6, 3},

            {79, 6, -1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {80, 7, -1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {81, 9, -1, POSLinkCommon.FieldType.PAYMENTTYPE.ordinal(), 0, 1, -1, -1},
            {82, 10, -1, POSLinkCommon.FieldType.PAYMENTTYPE.ordinal(), 0, 1, -1, -1},
            {83, 8, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {84, 24, -1, POSLinkCommon.FieldType.TIMESTAMP.ordinal(), 0, 1, 8, 5},
            {85, 8, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {86, 8, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {87, 8, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {88, 8, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {178, 8, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {207, 8, 7, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {208, 8, 8, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {206, 8, 9, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {209, 8, 10, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {212, 8, 12, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {218, 8, 11, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {89, 11, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {90, 11, 6, POSLinkCommon.FieldType.BALANCE.ordinal(), 0, 1, -1, -1},
            {91, 11, 7, POSLinkCommon.FieldType.BALANCE.ordinal(), 0, 1, -1, -1},
            {92, 12, 0, POSLinkCommon.FieldType.ACCTNUM.ordinal(), 0, 1, 16, 2},
            {115, 12, 1, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {126, 12, 2, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {127, 12, 3, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {128, 12, 4, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {129, 12, 5, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {93, 12, 6, POSLinkCommon.FieldType.CARDTYPE.ordinal(), 0, 1, -1, -1},
            {116, 12, 7, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {94, 12, 8, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {130, 12, 9, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {117, 12, 10, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {193, 12, 11, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {194, 12, 12, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {228, 12, 13, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {229, 12, 14, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {95, 13, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {96, 13, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {177, 13, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {210, 13, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {211, 13, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {213, 13, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {227, 13, 7, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {97, 21, -1, POSLinkCommon.FieldType.TIMESTAMP.ordinal(), 0, 1, 13, 2},
            {98, 14, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {99, 14, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {100, 20, -1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {101, 22, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {102, 23, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {103, 22, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {104, 23, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {105, 22, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {106, 23, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {107, 22, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {108, 23, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {109, 22, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {110, 23, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {111, 22, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {112, 23, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {113, 22, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {114, 23, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {118, 16, 9, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {119, 15, 0, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {120, 15, 1, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {121, 11, 1, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {122, 11, 2, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {123, 11, 3, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {124, 11, 4, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {125, 11, 5, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {192, 11, 9, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {214, 11, 10, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {215, 11, 11, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {216, 11, 12, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {217, 11, 13, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {131, 16, 0, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {132, 16, 1, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {133, 16, 3, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {134, 16, 4, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {135, 16, 5, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {136, 16, 6, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {137, 16, 7, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {138, 16, 8, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {139, 15, 2, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},
            {140, 15, 3, POSLinkCommon.FieldType.COPY.ordinal(), 1, 1, -1, -1},

            {144, 19, -1, POSLinkCommon.FieldType.USS.ordinal(), 1, 1, -1, -1},

            {145, 25, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {146, 25, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {147, 25, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {148, 25, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {149, 25, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {150, 25, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {151, 25, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {152, 25, 7, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {161, 25, 8, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {162, 25, 9, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {163, 25, 10, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {164, 25, 11, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {165, 25, 12, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {166, 25, 13, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {167, 25, 14, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {168, 25, 15, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {219, 25, 16, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {220, 25, 17, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {221, 25, 18, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {222, 25, 19, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},

            {153, 26, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {154, 26, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {155, 26, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {156, 26, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {157, 26, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {158, 26, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {159, 26, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {160, 26, 7, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {169, 26, 8, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {170, 26, 9, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {171, 26, 10, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {172, 26, 11, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {173, 26, 12, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {174, 26, 13, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {175, 26, 14, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {176, 26, 15, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {223, 26, 16, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {224, 26, 17, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {225, 26, 18, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {226, 26, 19, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},

            {179, 27, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {180, 27, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {181, 27, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {182, 27, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {183, 27, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {184, 27, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {185, 27, 6, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {186, 27, 7, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {187, 27, 8, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {188, 27, 9, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {189, 27, 10, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {190, 27, 11, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {191, 27, 12, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {195, 28, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {196, 28, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {197, 28, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {198, 28, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {199, 28, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {200, 29, 0, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {201, 29, 1, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {202, 29, 2, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {203, 29, 3, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {204, 29, 4, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
            {205, 29, 5, POSLinkCommon.FieldType.COPY.ordinal(), 0, 1, -1, -1},
    };

    /**
     * Maps the EDC type name carried in the response to the code used in column 7 of
     * fieldDescriptors. Matching is exact and case-sensitive, so "credit" or " CREDIT" gives -1,
     * which unpackReport treats as an error. This numbering differs from paymentTypeFromCode,
     * where EBT is 03 and CHECK is 07.
     */
    private int edcTypeCode(String edcType) {
        //0: ALL, 1: CREDIT, 2: DEBIT, 3: CHECK, 4: EBT, 5: GIFT, 6: LOYALTY, 7: CASH
        if (edcType.compareTo("ALL") == 0) return 0;
        if (edcType.compareTo("CREDIT") == 0) return 1;
        if (edcType.compareTo("DEBIT") == 0) return 2;
        if (edcType.compareTo("CHECK") == 0) return 3;
        if (edcType.compareTo("EBT") == 0) return 4;
        if (edcType.compareTo("GIFT") == 0) return 5;
        if (edcType.compareTo("LOYALTY") == 0) return 6;
        if (edcType.compareTo("CASH") == 0) return 7;
        // Any other name, including an empty string, falls through to -1; unpackReport only calls
        // this when EDCType is non-empty.
        return -1;
    }

    /**
     * Turns a numeric transaction type string into its name from POSLinkCommon.transTypeNames,
     * trimmed of padding. The range check comes first, so "99" yields "REVERSAL" only when the
     * table has 99 or fewer entries; otherwise the table entry at 99 wins. Any other number
     * outside the table, negative ones included, gives "".
     */
    private String transactionTypeName(String typeString) {
        // How non-numeric text is converted is decided by NumberParser; whatever it returns is
        // then judged by the range checks below.
        int typeNumber = NumberParser.parseInt(typeString);
        // Only 0 to length-1 may index the table, which is why the bounds are checked before the
        // lookup.
        if (typeNumber >= 0 && typeNumber < POSLinkCommon.transTypeNames.length)
            return POSLinkCommon.transTypeNames[typeNumber].trim();
        else if (typeNumber == 99)
            return "REVERSAL";
        else
            return "";
    }

    /**
     * Fills reportResponse from fieldValues and returns 0, or -1 when a descriptor row meets an
     * impossible table entry or malformed input. On -1, members already written by earlier rows
     * stay written, while ExtData and TransTotal keep their previous values because they are only
     * assigned at the end. responseIndex must be 0 to 13: odd indexes select a placement list,
     * while even ones hold only -1, so nothing is placed and every slot stays empty. paymentType
     * is consulted only when the response carries no EDC type, and it is compared with column 7,
     * so it must follow the edcTypeCode numbering.
     */
    public int unpackReport(int responseIndex, String[] fieldValues, ReportResponse reportResponse, int paymentType) {

        // Per-group running sums, built only from rows that emit TransTotal elements. They are
        // ints, so each total value contributes only after NumberParser turns it into a whole
        // number.
        int creditCount = 0, creditAmount = 0, debitCount = 0, debitAmount = 0, ebtCount = 0, ebtAmount = 0;
        int giftCount = 0, giftAmount = 0, loyaltyCount = 0, loyaltyAmount = 0, cashCount = 0, cashAmount = 0;
        int checkCount = 0, checkAmount = 0;
        // A flag moves from -1 to 0 as soon as its group emits one TransTotal element. Only then
        // does the group's sum replace the count and amount members after the loop, so groups
        // absent from this response keep whatever the rows for ids 101 to 114 wrote.
        int creditFlag = -1, debitFlag = -1, ebtFlag = -1, giftFlag = -1, loyaltyFlag = -1, cashFlag = -1, checkFlag = -1;

        // The fresh buffer's fieldCount() fixes the size of the slot array for this call.
        fields = new ReportFieldBuffer();
        String[] unpackedfield = new String[fields.fieldCount()];
        int unpackedFieldBound;
        int fieldBound;
        fieldBound = fieldValues.length;
        // fieldIndex lists, for each incoming position i, the slot that value belongs in; a
        // responseIndex outside the table throws ArrayIndexOutOfBoundsException here.
        int[] fieldIndex = fieldIndexes[responseIndex];

        // Only positions present in both arrays are placed. A short response leaves later slots
        // empty, and values beyond the list's length are dropped: with responseIndex 1, whose list
        // has 7 entries, 9 values lose the last two, and 5 values leave slots 5 and 17 empty.
        if (fieldBound < fieldIndex.length) {
            unpackedFieldBound = fieldValues.length;
        } else {
            unpackedFieldBound = fieldIndex.length;
        }

        // Every slot starts as "" so that the split() calls below never see null. An empty slot
        // splits into a single empty piece, which the readers treat as present but empty.
        for (int i = 0; i < fields.fieldCount(); i++) {
            unpackedfield[i] = "";
        }

        // Places value i into its slot. For responseIndex 3, value 7 lands in slot 4 and value 17
        // in slot 27; a list entry of -1 fails the range test and is skipped, which is how the
        // even response indexes place nothing.
        for (int i = 0; i < unpackedFieldBound; i++) {
            int idx = fieldIndexes[responseIndex][i];
            if (idx >= 0 && idx < fields.fieldCount()) {
                unpackedfield[idx] = fieldValues[i];
            }
        }

        // Positional copy of slots 0 to 29 into the buffer; the member names follow the
        // declaration order, not the meaning of each slot.
        fields.resultCode = unpackedfield[0];
        fields.resultTxt = unpackedfield[1];
        fields.edcType = unpackedfield[2];
        fields.creditSaleCount = unpackedfield[3];
        fields.creditSaleAmount = unpackedfield[4];
        fields.creditForcedCount = unpackedfield[5];
        fields.creditForcedAmount = unpackedfield[6];
        fields.creditReturnCount = unpackedfield[7];
        fields.creditReturnAmount = unpackedfield[8];
        fields.creditAuthCount = unpackedfield[9];
        fields.creditAuthAmount = unpackedfield[10];
        fields.creditPostAuthCount = unpackedfield[11];
        fields.creditPostAuthAmount = unpackedfield[12];
        fields.creditVoidCount = unpackedfield[13];
        fields.creditVoidAmount = unpackedfield[14];
        fields.debitSaleCount = unpackedfield[15];
        fields.debitSaleAmount = unpackedfield[16];
        fields.debitReturnCount = unpackedfield[17];
        fields.debitReturnAmount = unpackedfield[18];
        fields.ebtSaleCount = unpackedfield[19];
        fields.ebtSaleAmount = unpackedfield[20];
        fields.ebtReturnCount = unpackedfield[21];
        fields.ebtReturnAmount = unpackedfield[22];
        fields.ebtWithdrawalCount = unpackedfield[23];
        fields.ebtWithdrawalAmount = unpackedfield[24];
        fields.ebtVoidCount = unpackedfield[25];
        fields.ebtVoidAmount = unpackedfield[26];
        fields.giftSaleCount = unpackedfield[27];
        fields.giftSaleAmount = unpackedfield[28];
        fields.giftAuthCount = unpackedfield[29];

        // Two separate DOM documents are built: ExtData collects loose fields and Line entries,
        // and TransTotal collects the per-group total elements. Both are serialized at the end and
        // their root tags stripped.
        Element transTotalElement = null;
        Document extDataDocument = null, transTotalDocument = null;
        String extData, transTotal;

        // If the parser cannot be configured, the error is only logged and extDataDocument stays
        // null, so the root element below is not created.
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            extDataDocument = docBuilder.newDocument();
        } catch (ParserConfigurationException ex) {
            Log.exceptionLog(ex);
        }
        Element rootElement = null;
        if (null != extDataDocument) {
            // The root has to exist before the descriptor loop, which appends every ExtData
            // element, Line entries and extended fields directly to it.
            rootElement = extDataDocument.createElement("ExtData");
            extDataDocument.appendChild(rootElement);
        }


        // Built with its own factory and builder, exactly like the ExtData document; a failure
        // again only logs and leaves the document null.
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            transTotalDocument = docBuilder.newDocument();
        } catch (ParserConfigurationException ex) {
            Log.exceptionLog(ex);
        }
        if (null != transTotalDocument) {
            transTotalElement = transTotalDocument.createElement("TransTotal");
            transTotalDocument.appendChild(transTotalElement);
        }

        // the totals and name=value fields are split on '=', the others on the unit separator
        String[][] fieldSplit = new String[30][];
        for (int j = 0; j < 30; j++) {
            if (j == 22 || j == 23 || j == 5 || j == 25 || j == 26) {
                fieldSplit[j] = unpackedfield[j].split("=");
            } else {
                fieldSplit[j] = unpackedfield[j].split("\u001f");
            }
        }

        // One pass over fieldDescriptors in table order, and the order matters. The rows for ids 0
        // to 2 come first, so reportResponse.EDCType is already set from this response when the
        // first total row asks for it. The rows for ids 101 to 114 run inside this pass, before
        // the group sums written after the loop, which can overwrite them.
        for (int row = 0; row < fieldDescriptors.length; row++) {
            // Starts empty on each row. Any path that leaves it empty keeps the row out of both
            // XML documents, though a destination-0 row still writes the empty string to its
            // member.
            String value = "";

            // skip disabled descriptors
            if (fieldDescriptors[row][5] == 0) continue;

            // A non-negative sub-field index reads one piece of the pre-split slot; for example a
            // row with slot 8 and piece 2 takes the third U+001F piece of slot 8. A piece index
            // past the end reads as "", so short responses never throw here.
            if ((fieldDescriptors[row][2] >= 0) && (fieldDescriptors[row][1] >= 0)) {
                String[] fieldChunks = fieldSplit[fieldDescriptors[row][1]];
                //get the value for next step
                if (fieldChunks.length > fieldDescriptors[row][2]) {
                    value = fieldChunks[fieldDescriptors[row][2]];
                } else {
                    value = "";
                }
            } else if (fieldDescriptors[row][1] < 0) {
                // Reached only by a row with a negative slot index, which the present table does
                // not contain. Returning here leaves the writes made by earlier rows in place.
                LogStaticWrapper.getLog().e("unpackReport program error");
                return -1;
            } else {
                //just grab the value for the next step
                value = unpackedfield[fieldDescriptors[row][1]];
            }

            // Column 3 holds a FieldType ordinal, but the cases match plain numbers, so reordering
            // that enum changes which handling each row gets. Ordinals 0 and 3 pass the value
            // through unchanged, and any ordinal without a case aborts the whole unpack with -1.
            switch (fieldDescriptors[row][3]) {
                case 0:
                case 3:
                    break;
                // Needs columns 6 and 7 as a slot and piece for the alternative value; a row of
                // this ordinal with either one negative aborts with -1. With a value "12" of two
                // characters and an alternative "4111", the alternative wins; a value "123456" is
                // kept whatever the alternative holds, and an alternative shorter than 4 never
                // replaces anything.
                case 1:
                    // fall back to the secondary value when the value is shorter than 4 chars
                    String available;
                    if ((fieldDescriptors[row][6] < 0) || (fieldDescriptors[row][7] < 0)) {
                        return -1;
                    }
                    // The same length check as the primary read, so a missing alternative piece
                    // reads as "" and never replaces the value.
                    if (fieldSplit[fieldDescriptors[row][6]].length > fieldDescriptors[row][7]) {
                        available = fieldSplit[fieldDescriptors[row][6]][fieldDescriptors[row][7]];
                    } else {
                        available = "";
                    }
                    if ((value.length() < 4) && (available.length() >= 4)) {
                        value = available;
                    }
                    break;
                // Converts a numeric card type code into a name from POSLinkCommon.cardTypeNames,
                // with the table shifted by one: code 1 gives entry 0 and code 5 gives entry 4. An
                // empty value is left empty, and any non-empty code that matches neither the range
                // nor 99 aborts the unpack with -1.
                case 2:
                    if (value.length() != 0) {
                        int cardTypeIndex = NumberParser.parseInt(value);
                        // Code 0 is inside the range but is special-cased to entry 17, because the
                        // shift by one would otherwise read index -1.
                        if (cardTypeIndex >= 0 && cardTypeIndex < POSLinkCommon.cardTypeNames.length) {
                            if (cardTypeIndex == 0) {
                                value = POSLinkCommon.cardTypeNames[17];
                            } else {
                                value = POSLinkCommon.cardTypeNames[cardTypeIndex - 1];
                            }
                            break;
                        }
                        // 99 is tested only after the range check, so it maps to entry 8 only when
                        // the table has 99 or fewer entries.
                        if (cardTypeIndex == 99) {
                            value = POSLinkCommon.cardTypeNames[8];
                            break;
                        }
                        // The code is treated as malformed input; rows already processed keep
                        // their writes to reportResponse.
                        LogStaticWrapper.getLog().e("unpackReport format error");
                        return -1;
                    }
                    break;
                case 6:
                    if (value.length() > 0) {
                        String[] tempLineSplit = value.split("\u001f");
                        for (int i = 0; i < tempLineSplit.length; i++) {
                            Element lineElement = extDataDocument.createElement("Line");
                            lineElement.appendChild(extDataDocument.createTextNode(tempLineSplit[i]));
                            rootElement.appendChild(lineElement);
                        }
                    }
                    break;
                // Total values. An empty piece means the group sent nothing at this position; the
                // row is skipped before the EDC type is consulted, so it never reaches
                // computeEdcField, never emits an element and never sets a group flag.
                case 7:
                    if (value.length() <= 0)
                        break;
                    // The response's own EDCType, written by the id 2 row earlier in this pass,
                    // takes priority; the caller's paymentType is used only when that member is
                    // empty.
                    if (reportResponse.EDCType.length() > 0) {
                        int edcType = edcTypeCode(reportResponse.EDCType);
                        // An unrecognised EDC type name is an error and does not fall back to
                        // paymentType.
                        if (edcType == -1) {
                            LogStaticWrapper.getLog().e("unpackReport edc type error");
                            return -1;
                        }
                        // Column 7 carries the row's EDC code, column 6 the group position inside
                        // an ALL totals string, and column 2 the piece within a group; slot 5 is
                        // passed raw so that computeEdcField can split it on '&' itself. With
                        // EDCType "DEBIT" the code is 2, so debit rows, whose column 7 is 2, keep
                        // their value while every other group's row returns "" and is dropped.
                        value = computeEdcField(fieldDescriptors[row][7], edcType, fieldDescriptors[row][6], value, unpackedfield[5], fieldDescriptors[row][2]);
                    } else if (paymentType >= 0) {
                        // paymentType goes through the same comparison as a code from edcTypeCode,
                        // so 0 selects the ALL layout and 1 keeps only credit rows.
                        value = computeEdcField(fieldDescriptors[row][7], paymentType, fieldDescriptors[row][6], value, unpackedfield[5], fieldDescriptors[row][2]);
                    } else {
                        // Neither the response nor the caller supplies a type, so the totals
                        // cannot be assigned to any group.
                        LogStaticWrapper.getLog().e("unpackReport edc type missing");
                        return -1;
                    }
                    break;
                // Replaces the value with the piece named by columns 6 and 7 whenever that piece
                // has any text, else keeps the primary value. Unlike ordinal 1 there is no length
                // threshold: a one-character alternative still wins. For a row with columns 6 and
                // 7 set to 8 and 5, piece 5 of slot 8 wins over the row's own value whenever it is
                // non-empty. Both columns must be non-negative.
                case 8:
                    if ((fieldDescriptors[row][6] >= 0) && (fieldDescriptors[row][7] >= 0)) {
                        if (fieldSplit[fieldDescriptors[row][6]].length > fieldDescriptors[row][7]) {
                            available = fieldSplit[fieldDescriptors[row][6]][fieldDescriptors[row][7]];
                        } else {
                            available = "";
                        }
                    } else {
                        LogStaticWrapper.getLog().e("unpackReport timestamp error");
                        return -1;
                    }
                    if (available.length() > 0) {
                        value = available;
                    }
                    break;
                // Two-digit payment type codes become names through paymentTypeFromCode. An empty
                // value stays empty, and an unknown code becomes "", which a destination-0 row
                // still writes to its member.
                case 9:
                    if (value.length() > 0) {
                        value = paymentTypeFromCode(value);
                    }
                    break;
                // Numeric transaction types become names through transactionTypeName; an empty
                // value is left empty rather than parsed.
                case 10:
                    if (value.length() > 0) {
                        value = transactionTypeName(value);
                    }
                    break;
                default:
                    // Any ordinal without a case, such as one above 10, ends the unpack with -1
                    // and leaves earlier writes in place.
                    LogStaticWrapper.getLog().e("unpackReport payment type error");
                    return -1;
            }

            // Column 4 picks the destination. Zero hands the value, even when empty, to
            // setFieldById, which drops ids it has no case for without reporting anything.
            if (fieldDescriptors[row][4] == 0) {
                setFieldById(fieldDescriptors[row][0], value, reportResponse);
            } else {
                // Non-total rows with text become elements in ExtData, named after their id.
                // Ordinal 6 rows are left out because their Line elements were already appended
                // above, and ordinal 7 rows go to TransTotal instead. Every row reaching here
                // already passed the enabled check at the top of the loop.
                if ((value.length() > 0) && (fieldDescriptors[row][5] > 0) && (fieldDescriptors[row][3] != 6) && (fieldDescriptors[row][3] != 7)) {
                    // getFieldName must give a non-empty name here, since createElement rejects an
                    // empty one; every destination-1 row uses an id that has a name in fieldNames.
                    Element fieldElement = extDataDocument.createElement(getFieldName(fieldDescriptors[row][0]));
                    fieldElement.appendChild(extDataDocument.createTextNode(value));
                    rootElement.appendChild(fieldElement);
                } else if ((value.length() > 0) && (fieldDescriptors[row][5] > 0) && (fieldDescriptors[row][3] == 7)) {
                    // Total rows with text become elements in TransTotal, named after their id,
                    // and also feed the group sums. The group is chosen by substring tests on that
                    // name in a fixed order, Credit, Debit, EBT, Gift, Loyalty, Cash, Check, and
                    // the first match wins: GiftCashoutAmount contains both Gift and Cash and is
                    // summed under gift because Gift is tested first.
                    String tagString = getFieldName(fieldDescriptors[row][0]);
                    Element transTotalElementChild = transTotalDocument.createElement(tagString);
                    transTotalElementChild.appendChild(transTotalDocument.createTextNode(value));
                    transTotalElement.appendChild(transTotalElementChild);

                    // Credit group: every Count adds, a Return amount subtracts, CreditAuthAmount
                    // is left out, and every other Amount adds, CreditForcedPreauthAmount
                    // included. Sale 1500, Return 200 and Auth 300 give a CreditAmount of 1300,
                    // while counts of 3, 1 and 1 give a CreditCount of 5.
                    if ((tagString.contains("Credit"))) {
                        // The group is marked present before parsing, so it is reported even when
                        // its only value fails to parse.
                        creditFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                // An exception from parsing is logged and that value is simply
                                // left out of the sum; the remaining rows still run.
                                creditCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return")) {
                                try {
                                    // Return amounts are subtracted, so a group can total a
                                    // negative amount: Sale 100 and Return 250 give -150.
                                    creditAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else if (!tagString.contains("CreditAuthAmount")) {
                                try {
                                    creditAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }
                        }

                    } else if ((tagString.contains("Debit"))) {
                        // Debit group: counts add, only a Return amount subtracts, and every other
                        // amount adds, including DebitAuthAmount and DebitPostAuthAmount.
                        debitFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                debitCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return")) {
                                try {
                                    debitAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else {
                                try {
                                    debitAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }
                        }
                    } else if ((tagString.contains("EBT"))) {
                        // EBT group, with the same rule as debit: only the return amount
                        // subtracts. Sale 500, Return 100 and Withdrawal 200 give an EBTAmount of
                        // 600.
                        ebtFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                ebtCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return")) {
                                try {
                                    ebtAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else {
                                try {
                                    ebtAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }
                        }
                    } else if ((tagString.contains("Gift"))) {
                        // Gift group: amounts whose names contain Return, Reload, Activate or
                        // Issue subtract, GiftAuthAmount alone is skipped, and the rest add. The
                        // tests are case-sensitive, so GiftDeactivateAmount, whose "activate"
                        // starts in lower case, is added rather than subtracted.
                        giftFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                giftCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return") || tagString.contains("Reload") || tagString.contains("Activate") || tagString.contains("Issue")) {
                                try {
                                    giftAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else if (tagString.equals("GiftAuthAmount")) {
                                // dont put auth amount into total amount;
                            } else {
                                try {
                                    giftAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }
                        }

                    } else if ((tagString.contains("Loyalty"))) {
                        // Loyalty group, following the gift rule; LoyaltyDeactivateAmount is
                        // likewise added because the test for Activate is case-sensitive.
                        loyaltyFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                loyaltyCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return") || tagString.contains("Reload") || tagString.contains("Activate") || tagString.contains("Issue")) {
                                try {
                                    loyaltyAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else if (tagString.contains("Auth")) {
                                // dont put auth amount into total amount;
                            } else {
                                try {
                                    loyaltyAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }

                        }
                    } else if ((tagString.contains("Cash"))) {
                        // Cash group: only a Return amount subtracts. Gift cash-out names never
                        // arrive here because the Gift test above catches them first.
                        cashFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                cashCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return")) {
                                try {
                                    cashAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else {
                                try {
                                    cashAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }
                        }
                    } else if ((tagString.contains("Check"))) {
                        // Check group: CheckSaleAmount and CheckAdjustAmount both add, and counts
                        // add as in every other group.
                        checkFlag = 0;
                        if ((tagString.contains("Count"))) {
                            try {
                                checkCount += NumberParser.parseInt(value);
                            } catch (Exception e) {
                                Log.exceptionLog(e);
                            }
                        } else if ((tagString.contains("Amount"))) {
                            if (tagString.contains("Return")) {
                                try {
                                    checkAmount -= NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            } else {
                                try {
                                    checkAmount += NumberParser.parseInt(value);
                                } catch (Exception e) {
                                    Log.exceptionLog(e);
                                }
                            }
                        }
                    }
                }
            }
        }

        //adding extended data information into extdata field
        for (int extendedFieldIndex = 0; extendedFieldIndex < fieldSplit[17].length; extendedFieldIndex++) {
            // Slot 17 was split on U+001F, so each piece is one name=value entry. Only the first
            // '=' separates them, so "NOTE=a=b" has the name NOTE and the value "a=b"; pieces
            // without any '=' are skipped.
            String extendedField = fieldSplit[17][extendedFieldIndex];
            int separatorIndex = extendedField.indexOf("=");
            if (separatorIndex != -1) {
                String extendedFieldName = extendedField.substring(0, separatorIndex);
                String extendedFieldValue = extendedField.substring(separatorIndex + 1);
                // Every entry is first offered to the nested response objects through
                // applyNamedField, whether or not it is also emitted to ExtData below.
                applyNamedField(extendedFieldName, extendedFieldValue, reportResponse);
                // Known raw names are renamed or handled specially, and unknown ones keep their
                // raw spelling as the element name. A name that is not a legal XML name makes
                // createElement throw a DOMException, which propagates out of this method.
                if (tagRenames.containsKey(extendedFieldName)) {
                    if ("TIC".equals(extendedFieldName)) {
                        // TIC is stored only in TransactionIntegrityClass and is not copied into
                        // ExtData; because this loop runs after the descriptor pass, it overwrites
                        // any value the id 206 row set.
                        reportResponse.TransactionIntegrityClass = extendedFieldValue;
                    } else if ("ADDLRSPDATA".equals(extendedFieldName)) {
                        // ADDLRSPDATA is split into the AddlRspData members and is likewise kept
                        // out of ExtData.
                        setAddlRspData(extendedFieldValue, reportResponse);
                    } else {
                        extendedFieldName = tagRenames.get(extendedFieldName);
                        Element extendedFieldElement = extDataDocument.createElement(extendedFieldName);
                        extendedFieldElement.appendChild(extDataDocument.createTextNode(extendedFieldValue));
                        rootElement.appendChild(extendedFieldElement);
                    }
                } else {
                    Element extendedFieldElement = extDataDocument.createElement(extendedFieldName);
                    extendedFieldElement.appendChild(extDataDocument.createTextNode(extendedFieldValue));
                    rootElement.appendChild(extendedFieldElement);
                }
            }
        }

        // Group sums replace the members only for groups that emitted at least one total element,
        // overwriting values written earlier in the pass by the rows for ids 101 to 114. A group
        // that sent a Count but no Amount still gets an amount of "0".
        if (creditFlag != -1) {
            reportResponse.CreditCount = Integer.toString(creditCount);
            reportResponse.CreditAmount = Integer.toString(creditAmount);
        }
        if (debitFlag != -1) {
            reportResponse.DebitCount = Integer.toString(debitCount);
            reportResponse.DebitAmount = Integer.toString(debitAmount);
        }
        if (ebtFlag != -1) {
            reportResponse.EBTCount = Integer.toString(ebtCount);
            reportResponse.EBTAmount = Integer.toString(ebtAmount);
        }
        if (giftFlag != -1) {
            reportResponse.GiftCount = Integer.toString(giftCount);
            reportResponse.GiftAmount = Integer.toString(giftAmount);
        }
        if (loyaltyFlag != -1) {
            reportResponse.LoyaltyCount = Integer.toString(loyaltyCount);
            reportResponse.LoyaltyAmount = Integer.toString(loyaltyAmount);
        }
        if (cashFlag != -1) {
            reportResponse.CashCount = Integer.toString(cashCount);
            reportResponse.CashAmount = Integer.toString(cashAmount);
        }
        if (checkFlag != -1) {
            reportResponse.CHECKCount = Integer.toString(checkCount);
            reportResponse.CHECKAmount = Integer.toString(checkAmount);
        }

        // Serializes the ExtData document so that the output is exactly the root element and its
        // children, which the fixed-length substring below depends on.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            // Turning on FEATURE_SECURE_PROCESSING can fail on a factory that does not support it;
            // that raises TransformerConfigurationException, which is handled below like any other
            // setup failure.
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(extDataDocument);
            // No indentation, so no whitespace text is inserted between elements and the tag
            // stripping below stays exact.
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            // Without this the output would start with an XML declaration and the substring
            // offsets would no longer land on the root tags.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            // 1024 is only the starting capacity; the buffer grows as the serialized text needs.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            PrintWriter pw = new PrintWriter(outputStream);
            StreamResult result = new StreamResult(pw);
            transformer.transform(source, result);
            // The PrintWriter encodes with the platform default charset, so the bytes are decoded
            // with it too.
            extData = outputStream.toString(Charset.defaultCharset().name());
        } catch (TransformerConfigurationException ex) {
            // Each failure is logged and leaves extData empty, which yields an empty ExtData
            // below.
            Log.exceptionLog(ex);
            extData = "";
        } catch (IllegalArgumentException ex) {
            Log.exceptionLog(ex);
            extData = "";
        } catch (TransformerException ex) {
            Log.exceptionLog(ex);
            extData = "";
        } catch (UnsupportedEncodingException ex) {
            Log.exceptionLog(ex);
            extData = "";
        }

        //strip the <ExtData> root tags
        if (extData.length() < 19) {
            // 19 is the length of <ExtData></ExtData>; anything shorter, such as the self-closing
            // form the serializer writes for an empty root, means there are no child elements.
            reportResponse.ExtData = "";
        } else {
            // Drops the 9-character opening tag and the 10-character closing tag, so
            // "<ExtData><Line>A</Line></ExtData>" becomes "<Line>A</Line>".
            reportResponse.ExtData = extData.substring(9, extData.length() - 10);
        }

        // A fresh factory for the second document, configured the same way as the first.
        transformerFactory = TransformerFactory.newInstance();

        try {
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(transTotalDocument);
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
            PrintWriter pw = new PrintWriter(outputStream);
            StreamResult result = new StreamResult(pw);
            transformer.transform(source, result);
            // Decodes with the platform default charset, the same one the PrintWriter used to
            // encode.
            transTotal = outputStream.toString();
        } catch (TransformerConfigurationException ex) {
            // Failures are logged and leave TransTotal empty. No UnsupportedEncodingException
            // catch is needed here because toString() takes no charset name.
            Log.exceptionLog(ex);
            transTotal = "";
        } catch (IllegalArgumentException ex) {
            Log.exceptionLog(ex);
            transTotal = "";
        } catch (TransformerException ex) {
            Log.exceptionLog(ex);
            transTotal = "";
        }
        //strip the <TransTotal> root tags
        if (transTotal.length() < 25) {
            // 25 is the length of <TransTotal></TransTotal>, so shorter output has no total
            // elements.
            reportResponse.TransTotal = "";
        } else {
            // Drops the 12-character opening and 13-character closing tags, leaving only the total
            // elements, for example "<CreditSaleCount>3</CreditSaleCount>".
            reportResponse.TransTotal = transTotal.substring(12, transTotal.length() - 13);
        }
        // Every enabled row was handled without an abort.
        return 0;
    }

    /**
     * Offers one extended name=value pair to the nested response objects in a fixed order:
     * Restaurant, MultiMerchant, CardInfo, ReportTransInfo, ReportEmvTag, then FleetCard. The
     * first trySetField call that returns true ends the search, so a name two targets accept is
     * stored only in the earlier one. The result of the last call is not checked.
     */
    private void applyNamedField(String name, String value, ReportResponse reportResponse) {
        if (ReportFieldFilter.trySetField(name, value, reportResponse.Restaurant)) {
            return;
        }
        if (ReportFieldFilter.trySetField(name, value, reportResponse.MultiMerchant)) {
            return;
        }
        if (ReportFieldFilter.trySetField(name, value, reportResponse.CardInfo)) {
            return;
        }
        if (ReportFieldFilter.trySetField(name, value, reportResponse.ReportTransInfo)) {
            return;
        }
        if (ReportFieldFilter.trySetField(name, value, reportResponse.ReportEmvTag)) {
            return;
        }
        ReportFieldFilter.trySetField(name, value, reportResponse.FleetCard);
    }

    private void setAddlRspData(String AddlStrInfo, ReportResponse reportResponse) {
        if (AddlStrInfo.contains("\u001e")) {
            String[] strElement = AddlStrInfo.split("\u001e");
            for (int i = 0; i < strElement.length; i++) {
                // Position alone decides the member, so an empty piece in the middle sets its
                // member to "".
                switch (i) {
                    case 0:
                        reportResponse.AddlRspData.ACI = strElement[i];
                        break;
                    case 1:
                        reportResponse.AddlRspData.TransID = strElement[i];
                        break;
                    case 2:
                        reportResponse.AddlRspData.CardLevelResult = strElement[i];
                        break;
                    case 3:
                        reportResponse.AddlRspData.SourceReasonCode = strElement[i];
                        break;
                    case 4:
                        reportResponse.AddlRspData.BankNetData = strElement[i];
                        break;
                    case 5:
                        reportResponse.AddlRspData.POSEntryModeChg = strElement[i];
                        break;
                    case 6:
                        reportResponse.AddlRspData.TranEditErrCode = strElement[i];
                        break;
                    case 7:
                        reportResponse.AddlRspData.DiscProcCode = strElement[i];
                        break;
                    case 8:
                        reportResponse.AddlRspData.DiscPOSEntry = strElement[i];
                        break;
                    case 9:
                        reportResponse.AddlRspData.DiscRespCode = strElement[i];
                        break;
                    case 10:
                        reportResponse.AddlRspData.POSData = strElement[i];
                        break;
                    case 11:
                        reportResponse.AddlRspData.DiscTransQualifier = strElement[i];
                        break;
                    case 12:
                        reportResponse.AddlRspData.DiscNRID = strElement[i];
                        break;
                    case 13:
                        reportResponse.AddlRspData.TrnmsnDateTime = strElement[i];
                        break;
                    case 14:
                        reportResponse.AddlRspData.OrigSTAN = strElement[i];
                        break;
                    case 15:
                        reportResponse.AddlRspData.CVVErrorCode = strElement[i];
                        break;
                    case 16:
                        reportResponse.AddlRspData.XCodeResp = strElement[i];
                        break;
                    case 17:
                        reportResponse.AddlRspData.AthNtwkID = strElement[i];
                        break;
                    case 18:
                        reportResponse.AddlRspData.TermEntryCapablt = strElement[i];
                        break;
                    case 19:
                        reportResponse.AddlRspData.POSEntryMode = strElement[i];
                        break;
                    case 20:
                        reportResponse.AddlRspData.ServCode = strElement[i];
                        break;
                    case 21:
                        reportResponse.AddlRspData.SpendQInd = strElement[i];
                        break;
                    case 22:
                        reportResponse.AddlRspData.WltID = strElement[i];
                        break;
                    case 23:
                        reportResponse.AddlRspData.LocalDateTime = strElement[i];
                        break;
                    case 24:
                        reportResponse.AddlRspData.EMVTags = strElement[i];
                        break;
                }
            }
        } else {
            // Text without any U+001E is taken to be the first piece only.
            reportResponse.AddlRspData.ACI = AddlStrInfo;
        }
    }

    /**
     * Writes a value to the response member numbered by its fieldNames id. It has a case for every
     * id used by a destination-0 descriptor row, ids 101 to 114 for the per-group totals among
     * them; any other id reaches the default case and is dropped without error.
     */
    private void setFieldById(int fieldId, String value,
                              ReportResponse reportResponse) {
        switch (fieldId) {
            case 0:
                reportResponse.ResultCode = value;
                break;
            case 1:
                reportResponse.ResultTxt = value;
                break;
            case 2:
                reportResponse.EDCType = value;
                break;
            case 79:
                reportResponse.TotalRecord = value;
                break;
            case 80:
                reportResponse.RecordNumber = value;
                break;
            case 81:
                reportResponse.PaymentType = value;
                break;
            case 82:
                reportResponse.OrigPaymentType = value;
                break;
            case 83:
                reportResponse.HostTraceNum = value;
                break;
            case 84:
                reportResponse.BatchNum = value;
                break;
            case 85:
                reportResponse.AuthCode = value;
                break;
            case 86:
                reportResponse.HostCode = value;
                break;
            case 87:
                reportResponse.HostResponse = value;
                break;
            case 88:
                reportResponse.Message = value;
                break;
            case 89:
                reportResponse.ApprovedAmount = value;
                break;
            case 90:
                reportResponse.RemainingBalance = value;
                break;
            case 91:
                reportResponse.ExtraBalance = value;
                break;
            case 92:
                reportResponse.BogusAccountNum = value;
                break;
            case 93:
                reportResponse.CardType = value;
                break;
            case 94:
                reportResponse.CvResponse = value;
                break;
            case 95:
                reportResponse.RefNum = value;
                break;
            case 96:
                reportResponse.ECRRefNum = value;
                break;
            case 97:
                reportResponse.Timestamp = value;
                break;
            case 98:
                reportResponse.ClerkID = value;
                break;
            case 99:
                reportResponse.ShiftID = value;
                break;
            case 100:
                reportResponse.ReportType = value;
                break;
            case 101:
                reportResponse.CreditCount = value;
                break;
            case 102:
                reportResponse.CreditAmount = value;
                break;
            case 103:
                reportResponse.DebitCount = value;
                break;
            case 104:
                reportResponse.DebitAmount = value;
                break;
            case 105:
                reportResponse.EBTCount = value;
                break;
            case 106:
                reportResponse.EBTAmount = value;
                break;
            case 107:
                reportResponse.GiftCount = value;
                break;
            case 108:
                reportResponse.GiftAmount = value;
                break;
            case 109:
                reportResponse.LoyaltyCount = value;
                break;
            case 110:
                reportResponse.LoyaltyAmount = value;
                break;
            case 111:
                reportResponse.CashCount = value;
                break;
            case 112:
                reportResponse.CashAmount = value;
                break;
            case 113:
                reportResponse.CHECKCount = value;
                break;
            case 114:
                reportResponse.CHECKAmount = value;
                break;
            // Ids 145 to 152, 161 to 168 and 219 to 222 are per-card counts taken from pieces 0 to
            // 19 of slot 25, filled in table order.
            case 145:
                reportResponse.VisaCount = value;
                break;
            case 146:
                reportResponse.MasterCardCount = value;
                break;
            case 147:
                reportResponse.AMEXCount = value;
                break;
            case 148:
                reportResponse.DinersCount = value;
                break;
            case 149:
                reportResponse.DiscoverCount = value;
                break;
            case 150:
                reportResponse.JCBCount = value;
                break;
            case 151:
                reportResponse.enRouteCount = value;
                break;
            case 152:
                reportResponse.ExtendedCount = value;
                break;
            // Ids 153 to 160, 169 to 176 and 223 to 226 are the matching amounts, taken from the
            // same piece positions of slot 26.
            case 153:
                reportResponse.VisaAmount = value;
                break;
            case 154:
                reportResponse.MasterCardAmount = value;
                break;
            case 155:
                reportResponse.AMEXAmount = value;
                break;
            case 156:
                reportResponse.DinersAmount = value;
                break;
            case 157:
                reportResponse.DiscoverAmount = value;
                break;
            case 158:
                reportResponse.JCBAmount = value;
                break;
            case 159:
                reportResponse.enRouteAmount = value;
                break;
            case 160:
                reportResponse.ExtendedAmount = value;
                break;
            case 161:
                reportResponse.VisaFleetCount = value;
                break;
            case 162:
                reportResponse.MasterCardFleetCount = value;
                break;
            case 163:
                reportResponse.FleetOneCount = value;
                break;
            case 164:
                reportResponse.FleetwideCount = value;
                break;
            case 165:
                reportResponse.FuelmanCount = value;
                break;
            case 166:
                reportResponse.GascardCount = value;
                break;
            case 167:
                reportResponse.VoyagerCount = value;
                break;
            case 168:
                reportResponse.WrightExpressCount = value;
                break;
            case 169:
                reportResponse.VisaFleetAmount = value;
                break;
            case 170:
                reportResponse.MasterCardFleetAmount = value;
                break;
            case 171:
                reportResponse.FleetOneAmount = value;
                break;
            case 172:
                reportResponse.FleetwideAmount = value;
                break;
            case 173:
                reportResponse.FuelmanAmount = value;
                break;
            case 174:
                reportResponse.GascardAmount = value;
                break;
            case 175:
                reportResponse.VoyagerAmount = value;
                break;
            case 176:
                reportResponse.WrightExpressAmount = value;
                break;
            case 177:
                reportResponse.InvNum = value;
                break;
            case 178:
                reportResponse.TransactionIdentifier = value;
                break;
            // Ids 179 to 191 fill TORResponseInfo from pieces 0 to 12 of slot 27; the nested
            // object has to exist on reportResponse before this call.
            case 179:
                reportResponse.TORResponseInfo.RecordType = value;
                break;
            case 180:
                reportResponse.TORResponseInfo.ReversalTimeStamp = value;
                break;
            case 181:
                reportResponse.TORResponseInfo.HostResponseCode = value;
                break;
            case 182:
                reportResponse.TORResponseInfo.HostResponseMessage = value;
                break;
            case 183:
                reportResponse.TORResponseInfo.HostReferenceNumber = value;
                break;
            case 184:
                reportResponse.TORResponseInfo.GatewayTransactionID = value;
                break;
            case 185:
                reportResponse.TORResponseInfo.OrigAmount = value;
                break;
            case 186:
                reportResponse.TORResponseInfo.MaskedPAN = value;
                break;
            case 187:
                reportResponse.TORResponseInfo.BatchNo = value;
                break;
            case 188:
                reportResponse.TORResponseInfo.ReversalAuthCode = value;
                break;
            case 189:
                reportResponse.TORResponseInfo.OrigTransType = value;
                break;
            case 190:
                reportResponse.TORResponseInfo.OrigTransDateTime = value;
                break;
            case 191:
                reportResponse.TORResponseInfo.OrigTransAuthCode = value;
                break;
            case 192:
                reportResponse.TransactionRemainingAmount = value;
                break;
            case 193:
                reportResponse.GiftCardType = value;
                break;
            case 194:
                reportResponse.DebitAccountType = value;
                break;
            // AVSInformation gets pieces 0 to 4 of slot 28, and MOTOECommerce below gets pieces 0
            // to 5 of slot 29.
            case 195:
                reportResponse.AVSInformation.AVSApprovalCode = value;
                break;
            case 196:
                reportResponse.AVSInformation.AVSMessage = value;
                break;
            case 197:
                reportResponse.AVSInformation.ZipCode = value;
                break;
            case 198:
                reportResponse.AVSInformation.Address = value;
                break;
            case 199:
                reportResponse.AVSInformation.Address2 = value;
                break;
            case 200:
                reportResponse.MOTOECommerce.MOTOECommerceMode = value;
                break;
            case 201:
                reportResponse.MOTOECommerce.TransactionType = value;
                break;
            case 202:
                reportResponse.MOTOECommerce.SecureType = value;
                break;
            case 203:
                reportResponse.MOTOECommerce.OrderNumber = value;
                break;
            case 204:
                reportResponse.MOTOECommerce.Installments = value;
                break;
            case 205:
                reportResponse.MOTOECommerce.CurrentInstallment = value;
                break;
            // This member can be written twice in one call: first from piece 9 of slot 8 during
            // the descriptor pass, then from a TIC extended entry, which runs later and wins when
            // present.
            case 206:
                reportResponse.TransactionIntegrityClass = value;
                break;
            case 207:
                reportResponse.GatewayTransactionID = value;
                break;
            case 208:
                reportResponse.HostDetailedMessage = value;
                break;
            case 209:
                reportResponse.RetrievalReferenceNumber = value;
                break;
            case 210:
                reportResponse.PaymentService2000 = value;
                break;
            case 211:
                reportResponse.AuthorizationResponse = value;
                break;
            case 212:
                reportResponse.IssuerResponseCode = value;
                break;
            case 213:
                reportResponse.ECRTransID = value;
                break;
            case 214:
                reportResponse.ApprovedTipAmount = value;
                break;
            case 215:
                reportResponse.ApprovedCashBackAmount = value;
                break;
            case 216:
                reportResponse.ApprovedMerchantFee = value;
                break;
            case 217:
                reportResponse.ApprovedTaxAmount = value;
                break;
            case 218:
                reportResponse.PaymentAccountReferenceID = value;
                break;
            case 219:
                reportResponse.InteracCount = value;
                break;
            case 220:
                reportResponse.CUPCount = value;
                break;
            case 221:
                reportResponse.MaestroCount = value;
                break;
            case 222:
                reportResponse.SinclairCount = value;
                break;
            case 223:
                reportResponse.InteracAmount = value;
                break;
            case 224:
                reportResponse.CUPAmount = value;
                break;
            case 225:
                reportResponse.MaestroAmount = value;
                break;
            case 226:
                reportResponse.SinclairAmount = value;
                break;
            case 227:
                reportResponse.HostTimeStamp = value;
                break;
            case 228:
                reportResponse.HostAccount = value;
                break;
            case 229:
                reportResponse.HostCardType = value;
                break;
            // Unknown ids are ignored rather than reported.
            default:
                break;
        }
    }

    /**
     * For ALL (paymentType 0), fields is the raw slot 5. It is split on '&' into at most 7 groups
     * in column-6 order: credit, debit, EBT, gift, loyalty, cash, check. Each group is then split
     * on '='. providerIndex picks the group and fieldIndex the piece, and missing groups or pieces
     * give "". For example, "3=1500&2=800" with providerIndex 1 and fieldIndex 1 gives "800". For
     * a single EDC type, the slot holds only that type's numbers at the same positions every group
     * reads. So the already extracted value is returned only when rowEdcType (column 7) equals
     * paymentType, and rows of every other group get "" and are not emitted.
     */
    private String computeEdcField(int rowEdcType, int paymentType, int providerIndex, String unpackedField, String fields, int fieldIndex) {
        String value = "";

        // On the ALL path the already extracted value is not used; the piece is read again from
        // the raw slot by group.
        if (paymentType == 0) {
            // '&' separates the groups and '=' the pieces within a group; empty groups or pieces
            // that split drops from the end read as "" below.
            String[] fieldChunks = fields.split("&");
            String[][] totals = new String[7][];
            // Missing groups become empty arrays, so the lookup below needs only one length check.
            for (int i = 0; i < 7; i++) {
                if (i < fieldChunks.length)
                    totals[i] = fieldChunks[i].split("=");
                else
                    totals[i] = new String[0];
            }
            // A providerIndex of 7 or more gives ""; every total row has a column 6 between 0 and
            // 6.
            if (providerIndex < 7) {
                String[] field = totals[providerIndex];
                if (fieldIndex < field.length)
                    value = field[fieldIndex];
            }
            return value;
        }
        if (paymentType == rowEdcType) {
            return unpackedField;
        }
        // Rows of other groups come back empty, so they are neither emitted nor summed.
        return "";
    }

    /**
     * The returned name becomes an XML element name and the text the group tests in unpackReport
     * search; ids at or past the end of the table give "".
     */
    private String getFieldName(int id) {
        if (id >= fieldNames.length) return "";
        return fieldNames[id].trim();
    }

    /**
     * Maps a two-digit payment type code to its name. Only the exact strings "00" to "07" match,
     * so "1" or " 01" give "". Its numbering puts EBT at 03 and CHECK at 07, unlike edcTypeCode,
     * so the two kinds of code cannot be swapped.
     */
    private String paymentTypeFromCode(String paymentTypeCode) {
        if (paymentTypeCode.compareTo("00") == 0)
            return "ALL";
        else if (paymentTypeCode.compareTo("01") == 0)
            return "CREDIT";
        else if (paymentTypeCode.compareTo("02") == 0)
            return "DEBIT";
        else if (paymentTypeCode.compareTo("03") == 0)
            return "EBT";
        else if (paymentTypeCode.compareTo("04") == 0)
            return "GIFT";
        else if (paymentTypeCode.compareTo("05") == 0)
            return "LOYALTY";
        else if (paymentTypeCode.compareTo("06") == 0)
            return "CASH";
        else if (paymentTypeCode.compareTo("07") == 0)
            return "CHECK";

        // An unmatched code yields "", which still overwrites the member for a destination-0 row.
        return "";
    }

}
