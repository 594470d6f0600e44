/*
 * Holds a status code and two strings, filled from JSON by parseFromJson and passed between
 * Android components as a Parcelable.
 */
package com.telrivel.peacantdoctor.hongbao.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class YolooModel implements Parcelable {
    /**
     * Starts at -1 so isValid reports false until a non-negative status is parsed.
     */
    public int status = -1;
    public String csp;
    public String phone;

    public YolooModel() {
    }

    /**
     * Absent keys fall back to -1 and empty strings instead of throwing.
     */
    public void parseFromJson(JSONObject object) {
        try {
            status = object.optInt("status", -1);
            csp = object.optString("csp", "");
            phone = object.optString("phone", "");
        } catch (Exception e) {
        }
    }

    public boolean isValid() {
        return status >= 0;
    }

    /**
     * Reads status, csp, phone in the order writeToParcel writes them; changing one order without
     * the other swaps csp and phone.
     */
    protected YolooModel(Parcel in) {
        status = in.readInt();
        csp = in.readString();
        phone = in.readString();
    }

    public static final Creator<YolooModel> CREATOR = new Creator<YolooModel>() {
        @Override
        public YolooModel createFromParcel(Parcel in) {
            return new YolooModel(in);
        }

        @Override
        public YolooModel[] newArray(int size) {
            return new YolooModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(csp);
        dest.writeString(phone);
    }
}
