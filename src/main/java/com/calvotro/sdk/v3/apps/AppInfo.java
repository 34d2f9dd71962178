/*
 * Models app metadata as JSON held in a ValueStore keyed by the AppField schema, with every field
 * read as a String. Instances come from the no-arg constructor, from a JSONObject through the
 * constructor or JSON_CREATOR, or from a Parcel through CREATOR. Typed getters and setters go
 * through the same store, and toJson hands back its JSON.
 */
package com.calvotro.sdk.v3.apps;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.JsonModel;
import com.calvotro.sdk.Jsonable;
import com.calvotro.sdk.SchemaField;
import com.calvotro.sdk.ValueStore;
import com.calvotro.sdk.extraction.ExtractionStrategies;
import com.calvotro.sdk.extraction.ExtractionStrategy;

import org.json.JSONObject;

public final class AppInfo extends JsonModel implements Jsonable {
    /**
     * Initialised before any constructor body runs, so the JSONObject constructor can call setJson
     * right after this().
     */
    private final ValueStore<AppInfo> store = new ValueStore<AppInfo>(this);

    public AppInfo() {
        super();
    }

    @Override
    protected ValueStore getStore() {
        return this.store;
    }

    /**
     * Each constant pairs a field with how its value is extracted; only applicationID and
     * sourceSDK have accessors here, and the rest are reachable only through the JSON.
     */
    enum AppField implements SchemaField {
        developerAppId(ExtractionStrategies.forClass(String.class)),
        applicationName(ExtractionStrategies.forClass(String.class)),
        applicationID(ExtractionStrategies.forClass(String.class)),
        applicationVersion(ExtractionStrategies.forClass(String.class)),
        sourceSDK(ExtractionStrategies.forClass(String.class)),
        sourceSDKVersion(ExtractionStrategies.forClass(String.class));

        private final ExtractionStrategy extractionStrategy;

        AppField(ExtractionStrategy extractionStrategy) {
            this.extractionStrategy = extractionStrategy;
        }

        @Override
        public ExtractionStrategy getExtractionStrategy() {
            return extractionStrategy;
        }
    }


    public String getApplicationId() {
        // The cast to String relies on applicationID being declared with a String extraction
        // strategy.
        return (String) store.get(AppField.applicationID);
    }

    public String getSourceSdk() {
        return (String) store.get(AppField.sourceSDK);
    }

    // The parcel creator Android looks up by this name to rebuild the model from a parcel.
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            AppInfo entity = new AppInfo(
                    com.calvotro.sdk.v3.JsonParcelHelper.JsonParcel.CREATOR.createFromParcel(in).getJsonObject());

            // A Parcel is consumed sequentially, so the reads must stay in this order: the JSON
            // first, then a bundle loaded with the creator class's loader, then a second bundle.
            entity.store.applyBundle(in.readBundle(getClass().getClassLoader()));
            entity.store.applyExtraBundle(in.readBundle());
            return entity;
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public static final JsonCreator<AppInfo> JSON_CREATOR = new JsonCreator<AppInfo>() {
        @Override
        public AppInfo create(JSONObject json) {
            return new AppInfo(json);
        }
    };

    public AppInfo(JSONObject json) {
        this();
        this.store.setJson(json);
    }

    @Override
    public JSONObject toJson() {
        return this.store.getJson();
    }


    public AppInfo setApplicationId(String applicationId) {
        return this.store.set(applicationId, AppField.applicationID);
    }

    public AppInfo setSourceSdk(String sourceSdk) {
        return this.store.set(sourceSdk, AppField.sourceSDK);
    }
}
