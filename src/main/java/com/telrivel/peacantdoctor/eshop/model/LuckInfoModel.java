package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What the lucky-draw popup shows before a draw: title, subtitle, slogan and image. Empty fields
 * fall back to fixed text in the popup.
 */
public class LuckInfoModel implements Parcelable {
    public String title = "";
    public String subtitle = "";
    public String slogan = "";
    public String imageUrl = "";

    public LuckInfoModel() {
    }

    public LuckInfoModel(JSONObject json) {
        try {
            title = json.optString("title", "");
            subtitle = json.optString("subtitle", "");
            slogan = json.optString("slogan", "");
            imageUrl = json.optString("image", "");
        } catch (Exception ignored) {
        }
    }

    protected LuckInfoModel(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        slogan = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(slogan);
        dest.writeString(imageUrl);
    }

    public static final Creator<LuckInfoModel> CREATOR = new Creator<LuckInfoModel>() {
        @Override
        public LuckInfoModel createFromParcel(Parcel in) {
            return new LuckInfoModel(in);
        }

        @Override
        public LuckInfoModel[] newArray(int size) {
            return new LuckInfoModel[size];
        }
    };
}
