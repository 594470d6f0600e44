/*
 * Holds a tab entry's numeric type, string tag and id, and moves it between components as a
 * Parcelable or builds it from a JSON object.
 */
package com.telrivel.peacantdoctor.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BaseTabItemModel implements Parcelable {

    public int type;

    public String tag = "";

    public int id;

    public BaseTabItemModel() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them (type, tag, id); changing one side
     * without the other scrambles the values.
     */
    protected BaseTabItemModel(Parcel in) {
        this.type = in.readInt();
        this.tag = in.readString();
        this.id = in.readInt();
    }

    public static final Creator<BaseTabItemModel> CREATOR = new Creator<BaseTabItemModel>() {
        @Override
        public BaseTabItemModel createFromParcel(Parcel in) {
            return new BaseTabItemModel(in);
        }

        @Override
        public BaseTabItemModel[] newArray(int size) {
            return new BaseTabItemModel[size];
        }
    };

    /**
     * optString gives an empty tag when the key is missing; getInt throws on a missing or
     * non-numeric id, which is swallowed and leaves id at 0. type is not read from JSON and stays
     * 0.
     */
    public BaseTabItemModel(JSONObject json) {
        try {
            tag = json.optString("tag");
            id = json.getInt("id");
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(tag);
        parcel.writeInt(id);
    }
}
