/*
 * Declares string constants used as field names, grouped into nested interfaces by request,
 * response or shared data block. Members of an interface are implicitly public static final and
 * nested interfaces are implicitly static, so users refer to keys as
 * InnerExtDataNameConst.AmountResponse.DISCOUNT_AMOUNT and similar. Many groups repeat the same
 * key text, so a key's meaning comes from the group it is used through, not from its value. No
 * code runs here; the file only supplies names.
 */
package com.pax.posmodel.internal.constant;

/**
 * These values are compile-time constants, so the compiler copies them into every class that uses
 * them. After changing a key here, every user must be recompiled; a class built against the old
 * value keeps using the old text.
 */
public interface InnerExtDataNameConst {
    interface InputAccountResponse {
        String CARD_HOLDER  = "CARDHOLDER";
    }

    /**
     * STATUS_REPORT_FLAG holds the same text, REPORTSTATUS, as
     * TransactionBehaviorRequest.STATUS_REPORT_FLAG, so both constants produce the same key.
     */
    interface InputAccountWithEmvRequest {
        String STATUS_REPORT_FLAG = "REPORTSTATUS";
    }

    /**
     * CVM has the same value here as in AuthorizeCardResponse, ReportEmvTag and PaymentEmvTag.
     */
    interface InputAccountWithEmvResponse {
        String CVM = "CVM";
    }
    interface InitResponse {
        String WIFI_MAC = "WIFIMAC";
        String APP_NAME = "APPNAME";
        String APP_VERSION = "APPVERSION";
    }

    interface CompleteOnlineEmvResponse {
        String ISSUER_SCRIPT_RESULTS = "ISSUERSCRIPTRESULTS";
    }

    interface AuthorizeCardResponse {
        String CVM = "CVM";
    }

    /**
     * ORIGINAL_AMOUNT and Original.AMOUNT both spell ORIGAMOUNT.
     */
    interface AmountRequest {
        String ORIGINAL_AMOUNT = "ORIGAMOUNT";
    }

    /**
     * DISCOUNT_AMOUNT shares DISAMT with ReportTransactionInformation and
     * PaymentTransactionInformation. ORIGINAL_TIP_AMOUNT shares ORIGTIP with
     * PaymentTransactionInformation.
     */
    interface AmountResponse {
        String ORIGINAL_TIP_AMOUNT = "ORIGTIP";
        String DISCOUNT_AMOUNT = "DISAMT";
    }

    /**
     * This is the largest request group. RECEIPT_PRINT_FLAG has the same value as
     * ReprintRequest.RECEIPT_PRINT_FLAG, and STATUS_REPORT_FLAG matches
     * InputAccountWithEmvRequest.
     */
    interface TransactionBehaviorRequest {
        String TRANSACTION_PROMPT_BITMAP = "DISTRANSPROMPTS";
        String ACCEPTED_CARD_TYPE = "CARDTYPEBITMAP";
        String ADDITIONAL_RESPONSE_DATA_FLAG = "ADDLRSPDATAREQUEST";
        String DEBIT_NETWORK = "DEBITNETWORK";
        String ENTRY_MODE = "ENTRYMODEBITMAP";
        String PROGRAM_PROMPTS_FLAG = "DISPROGPROMPTS";
        String ACCESSIBILITY_PIN_PAD = "ACCESSIBILITYPINPAD";
        String STATUS_REPORT_FLAG = "REPORTSTATUS";
        String TIP_REQUEST_FLAG = "TIPREQ";
        String USER_LANGUAGE = "USERLANGUAGE";
        String RECEIPT_PRINT_FLAG = "RECEIPTPRINT";
        String GIFT_CARD_INDICATOR = "GIFTCARDINDICATOR";
        String CARD_PRESENT_MODE = "CPMODE";
    }

    interface TransactionBehaviorResponse {
        String USER_LANGUAGE_STATUS = "USERLANGUAGESTATUS";
        String PIN_STATUS_NUMBER = "PINSTATUSNUM";
    }

    /**
     * ORIGINAL_PAN and ORIGINAL_EXPIRY_DATE have the same values as Original.PAN and
     * Original.EXPIRY_DATE.
     */
    interface AccountRequest {
        String CARD_TYPE = "CARDTYPE";
        String ORIGINAL_PAN = "ORIGPAN";
        String ORIGINAL_EXPIRY_DATE = "ORIGEXPIRYDATE";
    }

    /**
     * AccountResponse and CardInformation hold the same four keys with the same values, in a
     * different order. Keeping the two sets equal means editing both together.
     */
    interface AccountResponse {
        String CARD_BIN = "CARDBIN";
        String UPDATED_CARD_BIN="NEWCARDBIN";
        String HOST_PROGRAM_TYPE ="HOSTPROGRAMTYPE";
        String PROGRAM_TYPE ="PROGRAMTYPE";
    }

    interface ReprintRequest {
        String RECEIPT_PRINT_FLAG = "RECEIPTPRINT";
    }

    interface MultiMerchant {
        String MULTI_MERCHANT_ID = "MM_ID";
        String MULTI_MERCHANT_NAME = "MM_NAME";
    }

    /**
     * GLOBALUID also appears in TraceResponse, DeleteTransactionRequest, LocalDetailReportRequest,
     * ReportTransactionInformation and PaymentTransactionInformation. The two ORIGTRANS keys equal
     * Original.TRANSACTION_TIME and Original.TRANSACTION_DATE.
     */
    interface TraceRequest {
        String GLOBAL_UID = "GLOBALUID";
        String ORIGINAL_TRANSACTION_TIME = "ORIGTRANSTIME";
        String ORIGINAL_TRANSACTION_DATE = "ORIGTRANSDATE";
    }

    /**
     * SN and SETTLEMENTDATE reappear in ReportTransactionInformation and
     * PaymentTransactionInformation with the same values.
     */
    interface TraceResponse {
        String GLOBAL_UID = "GLOBALUID";
        String SN="SN";
        String SETTLEMENT_DATE="SETTLEMENTDATE";
    }

    interface CashierRequest {
        String STATION_ID = "STATIONNO";
    }

    interface TorResponse {
        String REVERSE_AMOUNT = "REVERSEDAMT";
        String REVERSAL_STATUS = "REVERSALSTATUSNUM";
    }
    /**
     * TOKEN and TOKEN_SERIAL_NUMBER have the same text as in CofResponse, so a request and its
     * response name these fields alike.
     */
    interface CofRequest {
        String TOKEN = "TOKEN";
        String TOKEN_SERIAL_NUMBER = "TOKENSERIALNUMBER";
        String COF_INDICATOR = "COFINDICATOR";
        String TOKEN_REQUEST_FLAG = "TOKENREQUEST";
        String COF_INITIATOR = "COFINITIATOR";
    }

    interface CofResponse {
        String TOKEN = "TOKEN";
        String TOKEN_SERIAL_NUMBER = "TOKENSERIALNUMBER";
    }
    interface DeleteTransactionRequest {
        String GLOBAL_UID = "GLOBALUID";
    }

    interface LocalDetailReportRequest {
        String GLOBAL_UID = "GLOBALUID";
        String LAST_TRANSACTION = "LASTTRANSACTION";
    }

    /**
     * BatchCloseResponse and ForceBatchCloseResponse declare identical keys and values.
     */
    interface BatchCloseResponse {
        String FAILED_COUNT = "FAILEDCOUNT";
        String FAILED_TRANSACTION_NUMBER = "FAILEDTRANSNO";
        String SAF_FAILED_COUNT = "SAFFAILEDCOUNT";
        String SAF_FAILED_TOTAL = "SAFFAILEDTOTAL";
    }

    interface ForceBatchCloseResponse {
        String FAILED_COUNT = "FAILEDCOUNT";
        String FAILED_TRANSACTION_NUMBER = "FAILEDTRANSNO";
        String SAF_FAILED_COUNT = "SAFFAILEDCOUNT";
        String SAF_FAILED_TOTAL = "SAFFAILEDTOTAL";
    }

    /**
     * ORIGINAL_TRANSACTION_TYPE holds ORIGTRANSTYPE in every Do*Request group, as does
     * Original.TRANSACTION_TYPE.
     */
    interface DoCashRequest {
        String ORIGINAL_TRANSACTION_TYPE="ORIGTRANSTYPE";
    }
    interface DoCreditRequest {
        String ORIGINAL_TRANSACTION_TYPE="ORIGTRANSTYPE";
        /**
         * FSA_DATA holds PASSTHRUDATA, the same text as DoDebitRequest.FSA_DATA,
         * EwicInformationRequest.EWIC_DATA and FleetCardRequest.FLEET_PRODUCT_DATA. These are one
         * key under four constant names, and the group it is used through decides which meaning
         * applies.
         */
        String FSA_DATA = "PASSTHRUDATA";
    }
    interface DoCreditResponse {
        /**
         * EDC_TYPE is repeated with the same value in PaymentTransactionInformation.
         */
        String EDC_TYPE = "EDCTYPE";
    }

    interface DoDebitRequest {
        String ORIGINAL_TRANSACTION_TYPE="ORIGTRANSTYPE";
        String FSA_DATA = "PASSTHRUDATA";
    }

    interface DoEbtRequest {
        String ORIGINAL_TRANSACTION_TYPE="ORIGTRANSTYPE";
    }

    interface DoGiftRequest {
        String ORIGINAL_TRANSACTION_TYPE="ORIGTRANSTYPE";
    }

    interface DoLoyaltyRequest {
        String ORIGINAL_TRANSACTION_TYPE="ORIGTRANSTYPE";
    }

    /**
     * These three request keys differ from each other; SignatureResponse's SIGNSTATUS and SIGNDATA
     * are the ones reused by the report and payment groups.
     */
    interface SignatureRequest {
        String SIGNATURE_CAPTURE_FLAG = "SIGN";
        String SIGNATURE_ACQUIRE_FLAG = "GETSIGN";
        String SIGNATURE_UPLOAD_FLAG = "SIGNUPLOAD";
    }

    interface SignatureResponse {
        String SIGNATURE_STATUS = "SIGNSTATUS";
        String SIGNATURE_DATA = "SIGNDATA";
    }

    /**
     * HOST_REFERENCE_NUMBER holds HREF, the same text as
     * HostDetailReportRequest.HOST_REFERENCE_NUMBER.
     */
    interface HostTraceRequest {
        String HOST_REFERENCE_NUMBER = "HREF";
        String ORIGINAL_BATCH_NUMBER = "ORIGBATCHNUM";
        String ORIGINAL_SETTLEMENT_DATE = "ORIGSETTLEMENTDATE";
        String GATEWAY_ID="GATEWAYID";
    }
    interface HostTraceResponse {
        /**
         * HRef differs in letter case from the request keys' HREF. String.equals is
         * case-sensitive, so the two compare as different keys.
         */
        String HOST_REFERENCE_NUMBER = "HRef";
    }

    interface HostInformationRequest {
        String CUSTOMIZE_DATA1 = "CUSTOMIZEDATA1";
        String CUSTOMIZE_DATA2 = "CUSTOMIZEDATA2";
        String CUSTOMIZE_DATA3 = "CUSTOMIZEDATA3";
        String STATEMENT_DESCRIPTOR = "STATEMENTDESCRIPTOR";
        String RETURN_REASON = "RETURNREASON";
    }

    /**
     * PRINT_LINE1 to PRINT_LINE5 are repeated with the same values in
     * PaymentTransactionInformation.
     */
    interface HostInformationResponse {
        String HOST_ECHO_DATA = "HOSTECHODATA";
        String ADDITIONAL_RESPONSE_DATA = "ADDLRSPDATA";

        String PRINT_LINE1 = "PRINTLINE1";
        String PRINT_LINE2 = "PRINTLINE2";
        String PRINT_LINE3 = "PRINTLINE3";
        String PRINT_LINE4 = "PRINTLINE4";
        String PRINT_LINE5 = "PRINTLINE5";
    }

    interface CardInformation {
        String PROGRAM_TYPE = "PROGRAMTYPE";
        String HOST_PROGRAM_TYPE = "HOSTPROGRAMTYPE";
        String CARD_BIN = "CARDBIN";
        String UPDATED_CARD_BIN = "NEWCARDBIN";
    }

    interface EwicInformationRequest {
        String EWIC_DATA = "PASSTHRUDATA";
        String EWIC_DISCOUNT_AMOUNT = "EWICDISCOUNTAMOUNT";
    }

    interface EwicInformationResponse {
        String EWIC_DETAIL = "EWICDETAIL";
        String EARLIEST_BENEFIT_EXPIRY_DATE = "EWICBENEFITEXPD";
        String EWIC_BALANCE = "EWICBALANCE";
    }

    interface HostDetailReportRequest {
        String HOST_REFERENCE_NUMBER = "HREF";
    }

    /**
     * Original gathers, under shorter names, values that TraceRequest, AmountRequest,
     * AccountRequest and the Do*Request groups also declare.
     */
    interface Original {
        String TRANSACTION_TIME = "ORIGTRANSTIME";
        String TRANSACTION_DATE = "ORIGTRANSDATE";
        String PAN = "ORIGPAN";
        String AMOUNT = "ORIGAMOUNT";
        String EXPIRY_DATE = "ORIGEXPIRYDATE";
        String TRANSACTION_TYPE = "ORIGTRANSTYPE";
    }

    interface Restaurant {
        String GUEST_NUMBER = "GUEST";
        String TABLE_NUMBER = "TABLE";
        String TICKET_NUMBER = "TICKET";
    }

    /**
     * Twenty of these keys reappear with identical values in FleetCardResponse. RESTRICTION_CODE,
     * FLEET_PROMPT_CODE, FLEET_PRODUCT_DATA and VEHICLE_USAGE_CODE appear only here.
     */
    interface FleetCardRequest {
        String RESTRICTION_CODE = "RESTRICTIONCODE";
        String FLEET_PROMPT_CODE = "FLEETPROMPTCODE";
        String FLEET_PRODUCT_DATA = "PASSTHRUDATA";
        String VEHICLE_NUMBER = "VEHICLENO";
        String DRIVER_ID = "DRIVERID";
        String EMPLOYEE_NUMBER = "EMPLOYEENO";
        String VEHICLE_USAGE_CODE = "VEHICLEUSAGECODE";
        String FLEET_PO_NUMBER = "FLEETPONUMBER";
        String DEPARTMENT_NUMBER = "DEPARTMENTNO";
        String USER_ID = "USERID";
        String VEHICLE_ID = "VEHICLEID";
        String UNIT_ID = "UNITID";
        String TRAILER_ID = "TRAILERID";
        String MAINTENANCE_ID = "MAINTENANCEID";
        String JOB_NUMBER = "JOBNO";
        String JOB_ID = "JOBID";
        String TRIP_NUMBER = "TRIPNUMBER";
        String LICENSE_NUMBER = "LICENSENO";
        String ODOMETER = "ODOMETER";
        String HUBOMETER = "HUBOMETER";
        String REEFER_HOURS = "REEFERHOURS";
        String CUSTOMER_DATA = "CUSTOMERDATA";
        String ADDITIONAL_FLEET_DATA1 = "ADDITIONALFLEETDATA1";
        String ADDITIONAL_FLEET_DATA2 = "ADDITIONALFLEETDATA2";
    }

    /**
     * RESTRICTED_PRODUCT_DATA and PURCHASE_RESTRICTIONS appear only in this group; the other
     * twenty keys match FleetCardRequest.
     */
    interface FleetCardResponse {
        String ADDITIONAL_FLEET_DATA1 = "ADDITIONALFLEETDATA1";
        String ADDITIONAL_FLEET_DATA2 = "ADDITIONALFLEETDATA2";
        String RESTRICTED_PRODUCT_DATA = "RESTRICTEDPRODUCTDATA";
        String PURCHASE_RESTRICTIONS = "PURCHASERESTRICTIONS";
        String DRIVER_ID = "DRIVERID";
        String EMPLOYEE_NUMBER = "EMPLOYEENO";
        String VEHICLE_NUMBER = "VEHICLENO";
        String TRIP_NUMBER = "TRIPNUMBER";
        String JOB_NUMBER = "JOBNO";
        String LICENSE_NUMBER = "LICENSENO";
        String DEPARTMENT_NUMBER = "DEPARTMENTNO";
        String FLEET_PO_NUMBER = "FLEETPONUMBER";
        String USER_ID = "USERID";
        String VEHICLE_ID = "VEHICLEID";
        String UNIT_ID = "UNITID";
        String TRAILER_ID = "TRAILERID";
        String MAINTENANCE_ID = "MAINTENANCEID";
        String JOB_ID = "JOBID";
        String ODOMETER = "ODOMETER";
        String HUBOMETER = "HUBOMETER";
        String REEFER_HOURS = "REEFERHOURS";
        String CUSTOMER_DATA = "CUSTOMERDATA";
    }

    interface FsaData {
        String FORCE_FSA = "FORCEFSA";
    }

    interface CommercialRequest {
        String FORCE_CC = "FORCECC";
    }

    interface FpsResponse {
        String FPS = "FPS";
        String FPS_RECEIPT = "FPSRECEIPT";
        String FPS_SIGNATURE = "FPSSIGN";
    }

    /**
     * Every key in this group already exists in a single-purpose group with the same value: Trace,
     * Signature and Amount responses.
     */
    interface ReportTransactionInformation {
        String GLOBAL_UID = "GLOBALUID";
        String SN="SN";
        String SIGNATURE_STATUS="SIGNSTATUS";
        String DISCOUNT_AMOUNT = "DISAMT";
        String SETTLEMENT_DATE="SETTLEMENTDATE";
    }

    /**
     * Each of these thirteen keys also appears in PaymentEmvTag with the same value.
     */
    interface ReportEmvTag {
        String TVR = "TVR";
        String TSI = "TSI";//Transaction Status Information
        String AID = "AID";
        String ARC = "ARC";//Authorization Response Code
        String PAN_SEQUENCE_NUMBER = "PANSEQNUM";
        String APP_LABEL = "APPLAB";
        String APP_PREFER_NAME = "APPPN";
        String IAD = "IAD";
        String CVM = "CVM";
        String ARQC = "ARQC";
        String TC = "TC";
        String ATC = "ATC";
        String CID = "CID";
    }

    /**
     * This group combines keys from the trace, signature, amount, host information and credit
     * response groups with unchanged values. A change there must be repeated here to keep the keys
     * matching.
     */
    interface PaymentTransactionInformation {
        String GLOBAL_UID = "GLOBALUID";
        String DISCOUNT_AMOUNT = "DISAMT";
        String ORIGINAL_TIP_AMOUNT = "ORIGTIP";
        String SN="SN";
        String SIGNATURE_STATUS="SIGNSTATUS";
        String SIGNATURE_DATA = "SIGNDATA";
        String PRINT_LINE1 = "PRINTLINE1";
        String PRINT_LINE2 = "PRINTLINE2";
        String PRINT_LINE3 = "PRINTLINE3";
        String PRINT_LINE4 = "PRINTLINE4";
        String PRINT_LINE5 = "PRINTLINE5";
        String SETTLEMENT_DATE="SETTLEMENTDATE";
        String EDC_TYPE = "EDCTYPE";
    }

    /**
     * This group holds every ReportEmvTag key plus thirteen more, such as the TAC and IAC triples,
     * CDOL2 and HRED.
     */
    interface PaymentEmvTag {
        String APP_LABEL = "APPLAB";
        String APP_PREFER_NAME = "APPPN";
        String AID = "AID";
        String TVR = "TVR";
        String TSI = "TSI";//Transaction Status Information
        String TAC_DENIAL = "TACDENIAL";
        String TAC_ONLINE = "TACONLINE";
        String TAC_DEFAULT = "TACDEFAULT";
        String PAN_SEQUENCE_NUMBER = "PANSEQNUM";
        String IAD = "IAD";
        String CVM = "CVM";
        String TC = "TC";
        String ATC = "ATC";
        String CID = "CID";
        String AC = "AC";
        String ARQC = "ARQC";
        String ARC = "ARC";//Authorization Response Code
        String AUC = "AUC";
        String AIP = "AIP";
        String ISSUER_AUTHORIZATION_DATA = "IAUTHD";
        String AVN = "AVN";
        String IAC_DENIAL= "IACDENIAL";
        String IAC_ONLINE= "IACONLINE";
        String IAC_DEFAULT= "IACDEFAULT";
        String CDOL2 = "CDOL2";
        String HOST_RESPONSE_EMV_DATA = "HRED";
    }

}
