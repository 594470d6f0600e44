package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A promotion of a shop with its title and description. Two promotions are equal when their ids
 * match.
 */
public class ShopPromotionModel implements Parcelable {
    public int id;

    public String title = "";

    public String description = "";

    public ShopPromotionModel() {
    }

    public ShopPromotionModel(JSONObject json) {
        try {
            id = json.optInt("id");
            title = json.optString("title", "");
            description = json.optString("desc", "");
        } catch (Exception ignored) {
        }
    }

    protected ShopPromotionModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
    }

    public static final Creator<ShopPromotionModel> CREATOR = new Creator<ShopPromotionModel>() {
        @Override
        public ShopPromotionModel createFromParcel(Parcel in) {
            return new ShopPromotionModel(in);
        }

        @Override
        public ShopPromotionModel[] newArray(int size) {
            return new ShopPromotionModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof ShopPromotionModel && ((ShopPromotionModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
    }
}
