/*
 * A shop category with an id and a name, built from JSON or carried between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order: id, then
 * name.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CategoriesModel implements Parcelable {
    public int categoryId;
    public String categoryName;

    /**
     * Leaves the id at 0 and the name null.
     */
    public CategoriesModel() {
    }

    public CategoriesModel(JSONObject obj) {
        parseJson(obj);
    }

    /**
     * Missing keys give 0 and an empty string. A null object throws inside the try and is
     * swallowed, which leaves 0 and null.
     */
    private void parseJson(JSONObject obj) {
        try {
            this.categoryId = obj.optInt("id");
            this.categoryName = obj.optString("name");
        } catch (Exception ignored) {
        }
    }

    protected CategoriesModel(Parcel in) {
        this.categoryId = in.readInt();
        this.categoryName = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
    }

    public static final Parcelable.Creator<CategoriesModel> CREATOR = new Parcelable.Creator<CategoriesModel>() {
        @Override
        public CategoriesModel createFromParcel(Parcel source) {
            return new CategoriesModel(source);
        }

        @Override
        public CategoriesModel[] newArray(int size) {
            return new CategoriesModel[size];
        }
    };
}
