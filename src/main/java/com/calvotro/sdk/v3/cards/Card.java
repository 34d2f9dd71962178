/*
 * Models a card as JSON in a ValueStore keyed by CardField: the identifier, type and number as
 * Strings, three timestamps as Long, and a nested payment built with Payment's JSON_CREATOR.
 * Instances can be created empty, from a JSONObject directly or through JSON_CREATOR, or from a
 * Parcel through CREATOR. Afterwards, getters, setters and toJson all work on the same store.
 */
package com.calvotro.sdk.v3.cards;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.JsonModel;
import com.calvotro.sdk.Jsonable;
import com.calvotro.sdk.SchemaField;
import com.calvotro.sdk.ValueStore;
import com.calvotro.sdk.extraction.ExtractionStrategies;
import com.calvotro.sdk.extraction.ExtractionStrategy;
import com.calvotro.sdk.extraction.ObjectExtraction;

import org.json.JSONObject;

public final class Card extends JsonModel implements Jsonable {
    private final ValueStore<Card> store = new ValueStore<Card>(this);

    public Card() {
        super();
    }

    @Override
    protected ValueStore getStore() {
        return this.store;
    }

    enum CardField implements SchemaField {
        id(ExtractionStrategies.forClass(String.class)),
        type(ExtractionStrategies.forClass(String.class)),
        number(ExtractionStrategies.forClass(String.class)),
        /**
         * Timestamps are extracted as Long objects rather than as primitives.
         */
        createdTime(ExtractionStrategies.forClass(Long.class)),
        modifiedTime(ExtractionStrategies.forClass(Long.class)),
        deletedTime(ExtractionStrategies.forClass(Long.class)),
        /**
         * The payment field is turned into a Payment object by Payment's JSON creator rather than
         * read as a plain value, nesting one model inside another.
         */
        payment(ObjectExtraction.forCreator(com.calvotro.sdk.v3.base.Payment.JSON_CREATOR));

        private final ExtractionStrategy extractionStrategy;

        CardField(ExtractionStrategy extractionStrategy) {
            this.extractionStrategy = extractionStrategy;
        }

        @Override
        public ExtractionStrategy getExtractionStrategy() {
            return extractionStrategy;
        }
    }

    public String getType() {
        // Only type and number have typed getters and setters; the other fields are reachable
        // through the JSON alone.
        return (String) store.get(CardField.type);
    }

    public String getNumber() {
        return (String) store.get(CardField.number);
    }


    // The parcel creator Android looks up by this name to rebuild the model from a parcel.
    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            Card entity = new Card(
                    com.calvotro.sdk.v3.JsonParcelHelper.JsonParcel.CREATOR.createFromParcel(in).getJsonObject());

            // Parcel contents are read sequentially, so the JSON, the class-loaded bundle and the
            // extra bundle must be read in exactly this order.
            entity.store.applyBundle(in.readBundle(getClass().getClassLoader()));
            entity.store.applyExtraBundle(in.readBundle());
            return entity;
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public static final JsonCreator<Card> JSON_CREATOR = new JsonCreator<Card>() {
        @Override
        public Card create(JSONObject json) {
            return new Card(json);
        }
    };

    public Card(JSONObject json) {
        this();
        this.store.setJson(json);
    }

    @Override
    public JSONObject toJson() {
        return this.store.getJson();
    }


    public Card setType(String type) {
        return this.store.set(type, CardField.type);
    }

    public Card setNumber(String number) {
        return this.store.set(number, CardField.number);
    }
}
