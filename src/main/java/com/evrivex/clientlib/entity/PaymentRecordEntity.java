/*
 * Carries one payment record of an order, covering cash, card and tip amounts, card details and
 * payment terminal data, between Android components by parceling. Every one of its thirty-five
 * fields is written by writeToParcel and read by the Parcel constructor in the same order, and
 * CREATOR sends incoming parcels to that constructor. Unlike the goods and category entities it
 * does not implement Serializable, so only the Parcel path can copy it.
 */
package com.evrivex.clientlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentRecordEntity implements Parcelable {
    public String orderRecordId;
    public String orderId;
    public String orderSn;
    public String shopId;
    public String msn;
    public String userId;
    public String username;
    public long terminalCreatedAt;
    public long terminalUpdatedAt;
    public int isUpdated;

    public String originRecordId = "";
    public int type = 0;
    public int splitType = 0;
    public String customerId = "";
    public String customerNo = "";
    /**
     * Money amounts are strings defaulting to "0", so they need parsing into a decimal type before
     * arithmetic; canRefundPrice alone among them has no initializer and starts null.
     */
    public String cashPrice = "0";
    public String cardFee = "0";
    public String cardPrice = "0";
    public String giveChange = "0";
    public String tipPrice = "0";
    public int payMethod = 0;
    public String payMethodTitle = "";
    /**
     * 交易流水号，刷卡流水号
     */
    public String transId = "";
    public String authCode = "";
    public String cardType = "";
    /**
     * [后四位]卡尾号
     */
    public String cardLastNum = "";
    /**
     * 【前四位】卡号
     */
    public String cardFirstNum = "";
    /**
     * 刷卡方式
     */
    public String cardMethod = "";
    /**
     * 刷卡商户ID
     */
    public String mId = "";
    /**
     * 刷卡机会话ID
     */
    public String aId = "";

    /**
     * 刷卡平台
     */
    public int paymentPlatformType = 0;
    /**
     * 手续费费率
     */
    public String cardRates = "0";
    /**
     * 刷卡机SN
     */
    public String cardDeviceSN = "";
    /**
     * 当前支付流水最大可退款金额
     */
    public String canRefundPrice;
    /**
     * 支付报文数据
     */
    public String originReceiveData = "";

    /**
     * The no-arg constructor keeps the initializers above, so a fresh record has "0" amounts and
     * empty card strings instead of nulls, except canRefundPrice and the fields declared without a
     * value.
     */
    public PaymentRecordEntity() {
    }

    /**
     * Fields go out in declaration order, each as a String, int or long with no nested objects;
     * flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderRecordId);
        dest.writeString(this.orderId);
        dest.writeString(this.orderSn);
        dest.writeString(this.shopId);
        dest.writeString(this.msn);
        dest.writeString(this.userId);
        dest.writeString(this.username);
        dest.writeLong(this.terminalCreatedAt);
        dest.writeLong(this.terminalUpdatedAt);
        dest.writeInt(this.isUpdated);
        dest.writeString(this.originRecordId);
        dest.writeInt(this.type);
        dest.writeInt(this.splitType);
        dest.writeString(this.customerId);
        dest.writeString(this.customerNo);
        dest.writeString(this.cashPrice);
        dest.writeString(this.cardFee);
        dest.writeString(this.cardPrice);
        dest.writeString(this.giveChange);
        dest.writeString(this.tipPrice);
        dest.writeInt(this.payMethod);
        dest.writeString(this.payMethodTitle);
        dest.writeString(this.transId);
        dest.writeString(this.authCode);
        dest.writeString(this.cardType);
        dest.writeString(this.cardLastNum);
        dest.writeString(this.cardFirstNum);
        dest.writeString(this.cardMethod);
        dest.writeString(this.mId);
        dest.writeString(this.aId);
        dest.writeInt(this.paymentPlatformType);
        dest.writeString(this.cardRates);
        dest.writeString(this.cardDeviceSN);
        dest.writeString(this.canRefundPrice);
        dest.writeString(this.originReceiveData);
    }

    /**
     * Reads must match the write order one for one, since a Parcel holds no field names: swapping
     * two readString calls silently swaps values, and a misplaced readInt or readLong misreads
     * everything after it. readString also overwrites the initializer defaults, so a null sent
     * arrives as null.
     */
    protected PaymentRecordEntity(Parcel in) {
        this.orderRecordId = in.readString();
        this.orderId = in.readString();
        this.orderSn = in.readString();
        this.shopId = in.readString();
        this.msn = in.readString();
        this.userId = in.readString();
        this.username = in.readString();
        this.terminalCreatedAt = in.readLong();
        this.terminalUpdatedAt = in.readLong();
        this.isUpdated = in.readInt();
        this.originRecordId = in.readString();
        this.type = in.readInt();
        this.splitType = in.readInt();
        this.customerId = in.readString();
        this.customerNo = in.readString();
        this.cashPrice = in.readString();
        this.cardFee = in.readString();
        this.cardPrice = in.readString();
        this.giveChange = in.readString();
        this.tipPrice = in.readString();
        this.payMethod = in.readInt();
        this.payMethodTitle = in.readString();
        this.transId = in.readString();
        this.authCode = in.readString();
        this.cardType = in.readString();
        this.cardLastNum = in.readString();
        this.cardFirstNum = in.readString();
        this.cardMethod = in.readString();
        this.mId = in.readString();
        this.aId = in.readString();
        this.paymentPlatformType = in.readInt();
        this.cardRates = in.readString();
        this.cardDeviceSN = in.readString();
        this.canRefundPrice = in.readString();
        this.originReceiveData = in.readString();
    }

    /**
     * Returning 0 states that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * newArray lets Android allocate typed arrays when it unparcels arrays of records.
     */
    public static final Parcelable.Creator<PaymentRecordEntity> CREATOR = new Parcelable.Creator<PaymentRecordEntity>() {
        @Override
        public PaymentRecordEntity createFromParcel(Parcel source) {
            return new PaymentRecordEntity(source);
        }

        @Override
        public PaymentRecordEntity[] newArray(int size) {
            return new PaymentRecordEntity[size];
        }
    };
}
