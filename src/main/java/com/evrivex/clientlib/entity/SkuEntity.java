/*
 * A goods spec that moves between screens either by Parcel or by Java serialization, with its
 * identity taken from goodsId plus skuId. Its hand-written Parcel code must stay in step with
 * writeToParcel field by field.
 */
package com.evrivex.clientlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * One specification (size, portion) of a goods, with its own price and stock. Two SKUs are equal
 * when goodsId and skuId match, so a copy (e.g. a free gift with price "0") stands for the same
 * SKU in stock checks.
 */
public class SkuEntity implements Parcelable, Serializable {
    public String skuId;
    public String goodsId;
    public String name;
    /**
     * 英文名
     */
    public String enName = "";
    public String price;
    public int stockNum;
    /**
     * 3: stock limited, stockNum counts; any other value: no limit
     */
    public int status;
    /**
     * ids of the tags (TagEntity.tagId) offered with this SKU
     */
    public List<String> tagEntityList;

    public SkuEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then two ints, then the tag
     * id list. Moving or adding a field on one side only shifts every later value.
     */
    protected SkuEntity(Parcel in) {
        this.skuId = in.readString();
        this.goodsId = in.readString();
        this.name = in.readString();
        this.enName = in.readString();
        this.price = in.readString();
        this.stockNum = in.readInt();
        this.status = in.readInt();
        this.tagEntityList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.skuId);
        dest.writeString(this.goodsId);
        dest.writeString(this.name);
        dest.writeString(this.enName);
        dest.writeString(this.price);
        dest.writeInt(this.stockNum);
        dest.writeInt(this.status);
        dest.writeStringList(this.tagEntityList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SkuEntity)) return false;
        SkuEntity that = (SkuEntity) o;
        // For example, SKU s1 of goods g1 at "5.00" equals its gift copy at "0", while the same
        // skuId under another goodsId does not match.
        return Objects.equals(skuId, that.skuId) && Objects.equals(goodsId, that.goodsId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal SKUs share a hash and a HashSet of
        // cart specs keeps only one of them.
        return Objects.hash(skuId, goodsId);
    }

    public static final Creator<SkuEntity> CREATOR = new Creator<SkuEntity>() {
        @Override
        public SkuEntity createFromParcel(Parcel source) {
            return new SkuEntity(source);
        }

        @Override
        public SkuEntity[] newArray(int size) {
            return new SkuEntity[size];
        }
    };
}
