/*
 * Holds a code and text pair taken from the "k" and "v" keys of a JSON object and passes it
 * between Android components as a Parcelable. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them.
 */
package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ExpertFieldModel implements Parcelable {
    public int code = 0;
    public String text = "";

    public ExpertFieldModel() {
    }

    protected ExpertFieldModel(Parcel in) {
        code = in.readInt();
        text = in.readString();
    }

    public static final Creator<ExpertFieldModel> CREATOR = new Creator<ExpertFieldModel>() {
        @Override
        public ExpertFieldModel createFromParcel(Parcel in) {
            return new ExpertFieldModel(in);
        }

        @Override
        public ExpertFieldModel[] newArray(int size) {
            return new ExpertFieldModel[size];
        }
    };

    public ExpertFieldModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * A null object throws inside the try, and the exception is swallowed, so both fields keep
     * their previous values. A missing "k" gives 0 and a missing "v" gives an empty string.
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
