/*
 * Carries one menu category between Android components by parceling, and by Java serialization
 * through Serializable. writeToParcel and the Parcel constructor move the same eight fields in the
 * same order, and CREATOR hands incoming parcels to that constructor; the goods list travels
 * through GoodsEntity.CREATOR.
 */
package com.evrivex.clientlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class CategoryEntity implements Parcelable, Serializable {

    /**
     * 分类id
     */
    public String categoryId;
    /**
     * 分类名称
     */
    public String name;
    public int isDefault;
    public long sequence;
    public String pid;
    /**
     * 店铺id
     */
    public String shopId;

    public String cnName = "";

    public List<GoodsEntity> goodsList;

    public List<WeekDayTimeLimitBean> weekAvailableTimeVO;
    public int salesTimeExtendType = 1;
    public int limitType = 1;
    public int availableType = 3;
    public int allowPosOrderOffSaleTime = 1;



    /**
     * The week-availability list and the four sales-time ints are not written, so a copy rebuilt
     * from a parcel has a null list and the initializer values 1, 1, 3 and 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryId);
        dest.writeString(this.name);
        dest.writeInt(this.isDefault);
        dest.writeLong(this.sequence);
        dest.writeString(this.pid);
        dest.writeString(this.shopId);
        dest.writeString(this.cnName);
        dest.writeTypedList(this.goodsList);
    }

    public CategoryEntity() {
    }

    /**
     * Reads must stay in write order; a null goodsList is written as a length of -1 and comes back
     * null.
     */
    protected CategoryEntity(Parcel in) {
        this.categoryId = in.readString();
        this.name = in.readString();
        this.isDefault = in.readInt();
        this.sequence = in.readLong();
        this.pid = in.readString();
        this.shopId = in.readString();
        this.cnName = in.readString();
        this.goodsList = in.createTypedArrayList(GoodsEntity.CREATOR);
    }

    public CategoryEntity(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoryEntity> CREATOR =
            new Parcelable.Creator<CategoryEntity>() {
        @Override
        public CategoryEntity createFromParcel(Parcel source) {
            return new CategoryEntity(source);
        }

        @Override
        public CategoryEntity[] newArray(int size) {
            return new CategoryEntity[size];
        }
    };
}
