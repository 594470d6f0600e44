package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One banner of the mall header. type 1 opens linkUrl in the web view, 2 the article targetId, 4
 * the goods targetId.
 */
public class ShopBannerModel implements Parcelable {
    public int type;
    public int targetId;
    public String imageUrl = "";
    public String linkUrl = "";

    public ShopBannerModel() {
    }

    public ShopBannerModel(JSONObject json) {
        try {
            type = json.optInt("type");
            targetId = json.optInt("id");
            imageUrl = json.optString("image", "");
            linkUrl = json.optString("url", "");
        } catch (Exception ignored) {
        }
    }

    protected ShopBannerModel(Parcel in) {
        type = in.readInt();
        targetId = in.readInt();
        imageUrl = in.readString();
        linkUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(targetId);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
    }

    public static final Creator<ShopBannerModel> CREATOR = new Creator<ShopBannerModel>() {
        @Override
        public ShopBannerModel createFromParcel(Parcel in) {
            return new ShopBannerModel(in);
        }

        @Override
        public ShopBannerModel[] newArray(int size) {
            return new ShopBannerModel[size];
        }
    };
}
