/*
 * Holds a suggestion response: the word it answers, a list of suggestion items, and an error
 * number and message. It is built from JSON or restored from a Parcel.
 */
package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoodSuggestModel implements Parcelable {
    public ArrayList<ShopGoodSuggestItemModel> items = new ArrayList<>();

    public String word = "";

    private int errNo;
    private String errMsg = "";

    public ShopGoodSuggestModel() {

    }

    /**
     * errNo comes from the key "errNo" and errMsg from "errmsg". Exceptions are swallowed, so
     * parsing stops at the failing field and keeps what was already read.
     */
    public ShopGoodSuggestModel(JSONObject json) {
        try
        {
            errNo = json.optInt("errNo");
            errMsg = json.optString("errmsg", "");
            word = json.optString("word", "");

            // Without a "list" array the items stay as they were. With one, they are cleared and
            // rebuilt, one item per element; element i is passed as optJSONObject(i), which is
            // null for non-object elements.
            JSONArray listJson = json.optJSONArray("list");
            if(listJson != null)
            {
                items.clear();
                for(int i = 0; i < listJson.length(); ++i)
                {
                    items.add(new ShopGoodSuggestItemModel(listJson.optJSONObject(i)));
                }
            }

        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Read order must mirror writeToParcel: items, word, errNo, errMsg.
     */
    protected ShopGoodSuggestModel(Parcel in) {
        items = in.createTypedArrayList(ShopGoodSuggestItemModel.CREATOR);
        word = in.readString();
        errNo = in.readInt();
        errMsg = in.readString();
    }

    public static final Creator<ShopGoodSuggestModel> CREATOR = new Creator<ShopGoodSuggestModel>() {
        @Override
        public ShopGoodSuggestModel createFromParcel(Parcel in) {
            return new ShopGoodSuggestModel(in);
        }

        @Override
        public ShopGoodSuggestModel[] newArray(int size) {
            return new ShopGoodSuggestModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeString(word);
        dest.writeInt(errNo);
        dest.writeString(errMsg);
    }
}
