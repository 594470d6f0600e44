/*
 * Carries an expert type as a code and text pair from the "k" and "v" keys of a JSON object. It
 * crosses Android component boundaries as a Parcelable whose Parcel constructor reads fields in
 * writeToParcel's order.
 */
package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ExpertTypeModel implements Parcelable {
    public int code = 0;
    public String text = "";

    public ExpertTypeModel() {
    }

    protected ExpertTypeModel(Parcel in) {
        code = in.readInt();
        text = in.readString();
    }

    public static final Creator<ExpertTypeModel> CREATOR = new Creator<ExpertTypeModel>() {
        @Override
        public ExpertTypeModel createFromParcel(Parcel in) {
            return new ExpertTypeModel(in);
        }

        @Override
        public ExpertTypeModel[] newArray(int size) {
            return new ExpertTypeModel[size];
        }
    };

    public ExpertTypeModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * Exceptions, such as the one from a null object, are caught and ignored, leaving the previous
     * values. Missing keys yield 0 and an empty string.
     */
    public void parseJson(JSONObject json) {
        try {
            code = json.optInt("k", 0);
            text = json.optString("v", "");
        } catch (Exception ex) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(text);
    }
}
