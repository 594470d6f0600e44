package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One picture of a shop: its id, thumbnail and full-size link.
 */
public class ShopPicModel implements Parcelable {
    public String id = "";

    public String thumbLink = "";

    public String srcLink = "";

    public ShopPicModel() {
    }

    public ShopPicModel(JSONObject json) {
        try {
            id = json.optString("id", "");
            srcLink = json.optString("url", "");
            thumbLink = json.optString("thumb", srcLink);
        } catch (Exception ignored) {
        }
    }

    protected ShopPicModel(Parcel in) {
        id = in.readString();
        thumbLink = in.readString();
        srcLink = in.readString();
    }

    public static final Creator<ShopPicModel> CREATOR = new Creator<ShopPicModel>() {
        @Override
        public ShopPicModel createFromParcel(Parcel in) {
            return new ShopPicModel(in);
        }

        @Override
        public ShopPicModel[] newArray(int size) {
            return new ShopPicModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumbLink);
        dest.writeString(srcLink);
    }
}
