/*
 * Carries one goods item, with its SKUs, groups, tags, tax entries and labels, between Android
 * components by parceling, and by Java serialization through Serializable. writeToParcel writes
 * thirty fields in a fixed order and the Parcel constructor reads them back in that same order, so
 * the two must change together. CREATOR routes incoming parcels to that constructor, and nested
 * lists go through the SkuEntity, GoodsGroupEntity and GoodsTaxEntity creators. setChangeTaxVOS is
 * a separate path that fills the tax list from a JSON string.
 */
package com.evrivex.clientlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrivex.clientlib.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GoodsEntity implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable after compatible class edits;
     * changing it makes earlier serialized data fail to deserialize.
     */
    public static final long serialVersionUID = 518575256101971105L;

    public String id;
    public String goodsId;
    public String packageId;
    public String shopId;
    public String categoryId;
    public String name;
    /**
     * 英文名，套打
     */
    public String enName = "";
    public String image;
    /**
     * 销售量
     */
    public long sales = 0;
    /**
     * 拼音名
     */
    public String pyName;
    public String code;
    /**
     * 商品状态
     */
    public short status = 0;
    /**
     * 商品类型
     */
    public short type;
    public String price;
    public int stockNum;
    public List<SkuEntity> skuList;
    public List<GoodsGroupEntity> groupList;

    public List<String> tagEntityList;
    public long sequence;

    public List<GoodsTaxEntity> changeTaxVOS;
    /**
     * 商品税费
     */
    public String goodsTaxs;

    /**
     * 打印名称
     */
    public String kitchenName = "";
    /**
     * 英文打印名称
     */
    public String kitchenEnName = "";

    /**
     * 菜单分类种类
     */
    public int menuType;

    public int weightEnable = 0;
    public String goodsWeight = "0.0";
    public String goodsWeightNo = "";
    /**
     * 英文描述
     */
    public String goodsDesc = "";
    public String goodsDescCn = "";

    public List<WeekDayTimeLimitBean> weekAvailableTimeVO;
    public int salesTimeExtendType = 1;
    public int limitType = 1;
    public int availableType = 3;
    public int allowPosOrderOffSaleTime = 1;

    /**
     * 标签
     */
    public List<String> labels;


    /**
     * The anonymous TypeToken subclass keeps the generic type List<GoodsTaxEntity> at runtime,
     * which a plain List.class would lose, so Gson can build GoodsTaxEntity elements; the call
     * replaces whatever list was held before.
     */
    public void setChangeTaxVOS(String goodsTaxJson) {
        this.changeTaxVOS = GsonUtil.fromJson(goodsTaxJson,new TypeToken<List<GoodsTaxEntity>>(){}.getType());
    }

    public GoodsEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.goodsId);
        dest.writeString(this.packageId);
        dest.writeString(this.shopId);
        dest.writeString(this.categoryId);
        dest.writeString(this.name);
        dest.writeString(this.enName);
        dest.writeString(this.image);
        dest.writeLong(this.sales);
        dest.writeString(this.pyName);
        dest.writeString(this.code);
        // The short fields are widened to int here and narrowed back with a cast on read; every
        // short fits in an int, so the round trip loses nothing.
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeString(this.price);
        dest.writeInt(this.stockNum);
        dest.writeTypedList(this.skuList);
        dest.writeTypedList(this.groupList);
        dest.writeStringList(this.tagEntityList);
        dest.writeLong(this.sequence);
        dest.writeTypedList(this.changeTaxVOS);
        dest.writeString(this.goodsTaxs);
        dest.writeString(this.kitchenName);
        dest.writeString(this.kitchenEnName);
        dest.writeInt(this.menuType);
        dest.writeInt(this.weightEnable);
        dest.writeString(this.goodsWeight);
        dest.writeString(this.goodsWeightNo);
        dest.writeString(this.goodsDesc);
        dest.writeString(this.goodsDescCn);
        // weekAvailableTimeVO and the four sales-time ints are not written, so a rebuilt copy has
        // a null list and the initializer values 1, 1, 3 and 1.
        dest.writeStringList(this.labels);
    }

    /**
     * Field initializers such as enName = "" run first, but each readString overwrites them, so a
     * null written by the sender arrives as null rather than the empty default.
     */
    protected GoodsEntity(Parcel in) {
        this.id = in.readString();
        this.goodsId = in.readString();
        this.packageId = in.readString();
        this.shopId = in.readString();
        this.categoryId = in.readString();
        this.name = in.readString();
        this.enName = in.readString();
        this.image = in.readString();
        this.sales = in.readLong();
        this.pyName = in.readString();
        this.code = in.readString();
        this.status = (short) in.readInt();
        this.type = (short) in.readInt();
        this.price = in.readString();
        this.stockNum = in.readInt();
        this.skuList = in.createTypedArrayList(SkuEntity.CREATOR);
        this.groupList = in.createTypedArrayList(GoodsGroupEntity.CREATOR);
        // Pairs with writeStringList; a null list, written as -1, comes back null.
        this.tagEntityList = in.createStringArrayList();
        this.sequence = in.readLong();
        this.changeTaxVOS = in.createTypedArrayList(GoodsTaxEntity.CREATOR);
        this.goodsTaxs = in.readString();
        this.kitchenName = in.readString();
        this.kitchenEnName = in.readString();
        this.menuType = in.readInt();
        this.weightEnable = in.readInt();
        this.goodsWeight = in.readString();
        this.goodsWeightNo = in.readString();
        this.goodsDesc = in.readString();
        this.goodsDescCn = in.readString();
        this.labels = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsEntity> CREATOR = new Creator<GoodsEntity>() {
        @Override
        public GoodsEntity createFromParcel(Parcel source) {
            return new GoodsEntity(source);
        }

        @Override
        public GoodsEntity[] newArray(int size) {
            return new GoodsEntity[size];
        }
    };
}
