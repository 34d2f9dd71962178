/*
 * A type with no fields that still meets both Parcelable and Serializable, so it can ride along in
 * either form.
 */
package com.evrivex.clientlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Held by GoodsEntity (parcelled with it); no caller reads its fields yet, so it carries none.
 */
public class GoodsTaxEntity implements Parcelable, Serializable {

    public GoodsTaxEntity() {
    }

    /**
     * Matches writeToParcel, which writes no data; both sides must handle the same fields in the
     * same order, or later values in the parcel shift.
     */
    protected GoodsTaxEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR is what Android calls to rebuild the object and its arrays from a Parcel.
     */
    public static final Creator<GoodsTaxEntity> CREATOR = new Creator<GoodsTaxEntity>() {
        @Override
        public GoodsTaxEntity createFromParcel(Parcel source) {
            return new GoodsTaxEntity(source);
        }

        @Override
        public GoodsTaxEntity[] newArray(int size) {
            return new GoodsTaxEntity[size];
        }
    };
}
