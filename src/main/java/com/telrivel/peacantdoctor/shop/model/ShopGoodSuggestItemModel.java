package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One goods suggestion: the registration number that fills the input, the title shown in the
 * list, and the wid and wtype sent with a new good.
 */
public class ShopGoodSuggestItemModel implements Parcelable {
    public int wid;

    public int wtype;

    public String regNo = "";

    public String title = "";

    public ShopGoodSuggestItemModel(JSONObject json) {
        try {
            wid = json.optInt("wid");
            wtype = json.optInt("wtype");
            regNo = json.optString("regno", "");
            title = json.optString("title", "");
        } catch (Exception ignored) {
        }
    }

    protected ShopGoodSuggestItemModel(Parcel in) {
        wid = in.readInt();
        wtype = in.readInt();
        regNo = in.readString();
        title = in.readString();
    }

    public static final Creator<ShopGoodSuggestItemModel> CREATOR = new Creator<ShopGoodSuggestItemModel>() {
        @Override
        public ShopGoodSuggestItemModel createFromParcel(Parcel in) {
            return new ShopGoodSuggestItemModel(in);
        }

        @Override
        public ShopGoodSuggestItemModel[] newArray(int size) {
            return new ShopGoodSuggestItemModel[size];
        }
    };

    /**
     * The suggestion input filters and fills by this text, so it is the registration number.
     */
    @Override
    public String toString() {
        return regNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wid);
        dest.writeInt(wtype);
        dest.writeString(regNo);
        dest.writeString(title);
    }
}
