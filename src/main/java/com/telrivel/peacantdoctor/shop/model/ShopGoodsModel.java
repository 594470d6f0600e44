package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One goods item of a shop: its name, card title and subtitle, image and the page it opens. Two
 * items are equal when their ids match.
 */
public class ShopGoodsModel implements Parcelable {
    public int id;

    public String name = "";

    public String title = "";

    public String subtitle = "";

    public String imageUrl = "";

    public String url = "";

    public ShopGoodsModel() {
    }

    public ShopGoodsModel(JSONObject json) {
        parse(json);
    }

    /**
     * Missing keys leave ints at 0 and strings empty. A null json leaves every field as it was.
     */
    public void parse(JSONObject json) {
        try {
            id = json.optInt("id");
            name = json.optString("name", "");
            title = json.optString("title", name);
            subtitle = json.optString("subtitle", "");
            imageUrl = json.optString("image", "");
            url = json.optString("url", "");
        } catch (Exception ignored) {
        }
    }

    protected ShopGoodsModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        url = in.readString();
    }

    public static final Creator<ShopGoodsModel> CREATOR = new Creator<ShopGoodsModel>() {
        @Override
        public ShopGoodsModel createFromParcel(Parcel in) {
            return new ShopGoodsModel(in);
        }

        @Override
        public ShopGoodsModel[] newArray(int size) {
            return new ShopGoodsModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof ShopGoodsModel && ((ShopGoodsModel) o).id == id;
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
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        dest.writeString(url);
    }
}
