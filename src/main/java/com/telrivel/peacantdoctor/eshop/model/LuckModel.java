package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One prize of a lucky draw.
 */
public class LuckModel implements Parcelable {
    public int id;
    public String name = "";
    public String image = "";

    public LuckModel() {
    }

    public LuckModel(JSONObject json) {
        try {
            id = json.optInt("id");
            name = json.optString("name", "");
            image = json.optString("image", "");
        } catch (Exception ignored) {
        }
    }

    protected LuckModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public static final Creator<LuckModel> CREATOR = new Creator<LuckModel>() {
        @Override
        public LuckModel createFromParcel(Parcel in) {
            return new LuckModel(in);
        }

        @Override
        public LuckModel[] newArray(int size) {
            return new LuckModel[size];
        }
    };
}
