// Stand-in for the PAX terminal's POSLink SDK (not served: the terminal is a device on the shop's
// network at the pay device's ip). Only what the kiosk calls: ProcessTrans hands the request to
// [terminal], which a test or run may set; by default the terminal approves the whole amount.
package com.pax.poslink;

import java.util.function.Function;

public class PosLink {
    public static class PaymentRequest {
        /** com.pax.poslink.constant.TransType: SALE or RETURN */
        public String TransType;
        /** cents */
        public String Amount;
        public String ECRRefNum;
    }

    public static class PaymentResponse {
        /** "000000" approved */
        public String ResultCode;
        public String ResultTxt;
        /** cents */
        public String ApprovedAmount;
        /** last four digits of the card */
        public String BogusAccountNum;
        public String AuthCode;
        public String RefNum;
    }

    public static volatile Function<PaymentRequest, PaymentResponse> terminal = request -> {
        PaymentResponse response = new PaymentResponse();
        response.ResultCode = "000000";
        response.ResultTxt = "OK";
        response.ApprovedAmount = request.Amount;
        response.BogusAccountNum = "1111";
        response.AuthCode = "PAX001";
        response.RefNum = request.ECRRefNum;
        return response;
    };

    public final String ip;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;

    public PosLink(String ip) {
        this.ip = ip;
    }

    public boolean ProcessTrans() {
        PaymentResponse = terminal.apply(PaymentRequest);
        return PaymentResponse != null;
    }

    public void CancelTrans() {
    }
}
