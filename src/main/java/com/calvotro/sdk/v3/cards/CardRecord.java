/*
 * Defines a card record model with no schema of its own: its data lives only in the JSON and
 * bundles held by its ValueStore, and it has no typed accessors. It can be created empty, from a
 * JSONObject directly or through JSON_CREATOR, or from a Parcel through CREATOR, and toJson
 * returns the stored JSON.
 */
package com.calvotro.sdk.v3.cards;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.JsonModel;
import com.calvotro.sdk.Jsonable;
import com.calvotro.sdk.ValueStore;

import org.json.JSONObject;

public final class CardRecord extends JsonModel implements Jsonable {
    private final ValueStore<CardRecord> store = new ValueStore<CardRecord>(this);

    public CardRecord() {
        super();
    }

    @Override
    protected ValueStore getStore() {
        return this.store;
    }

    // The parcel creator Android looks up by this name to rebuild the model from a parcel.
    public static final Parcelable.Creator<CardRecord> CREATOR = new Parcelable.Creator<CardRecord>() {
        @Override
        public CardRecord createFromParcel(Parcel in) {
            CardRecord entity = new CardRecord(
                    com.calvotro.sdk.v3.JsonParcelHelper.JsonParcel.CREATOR.createFromParcel(in).getJsonObject());

            // A Parcel is consumed in order, so this reads the JSON parcel, then the main bundle
            // with this creator's class loader, then the extra bundle, in that sequence.
            entity.store.applyBundle(in.readBundle(getClass().getClassLoader()));
            entity.store.applyExtraBundle(in.readBundle());
            return entity;
        }

        @Override
        public CardRecord[] newArray(int size) {
            return new CardRecord[size];
        }
    };

    public static final JsonCreator<CardRecord> JSON_CREATOR = new JsonCreator<CardRecord>() {
        @Override
        public CardRecord create(JSONObject json) {
            return new CardRecord(json);
        }
    };

    public CardRecord(JSONObject json) {
        this();
        this.store.setJson(json);
    }

    @Override
    public JSONObject toJson() {
        return this.store.getJson();
    }

}
