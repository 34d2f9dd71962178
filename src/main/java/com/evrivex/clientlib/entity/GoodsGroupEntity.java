/*
 * An empty placeholder that can travel both through a Parcel and through Java serialization.
 */
package com.evrivex.clientlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Held by GoodsEntity (parcelled with it); no caller reads its fields yet, so it carries none.
 */
public class GoodsGroupEntity implements Parcelable, Serializable {

    public GoodsGroupEntity() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; a field added later must be read here in
     * the same order it is written there.
     */
    protected GoodsGroupEntity(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object, or an array of it, when reading
     * from a Parcel.
     */
    public static final Creator<GoodsGroupEntity> CREATOR = new Creator<GoodsGroupEntity>() {
        @Override
        public GoodsGroupEntity createFromParcel(Parcel source) {
            return new GoodsGroupEntity(source);
        }

        @Override
        public GoodsGroupEntity[] newArray(int size) {
            return new GoodsGroupEntity[size];
        }
    };
}
