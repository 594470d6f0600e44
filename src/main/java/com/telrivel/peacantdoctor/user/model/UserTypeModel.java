/*
 * Holds a role code and text read from the "k" and "v" keys of a JSON object and passes it between
 * Android components as a Parcelable. The Parcel constructor reads the fields in writeToParcel's
 * order.
 */
package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UserTypeModel implements Parcelable {
    /**
     * Set to -1 both here and as the parse fallback, so a role with no "k", or one whose parse
     * threw on a null object, stays distinct from code 0.
     */
    public int code = -1;
    public String text = "";

    public UserTypeModel() {
    }

    protected UserTypeModel(Parcel in) {
        code = in.readInt();
        text = in.readString();
    }

    public static final Creator<UserTypeModel> CREATOR = new Creator<UserTypeModel>() {
        @Override
        public UserTypeModel createFromParcel(Parcel in) {
            return new UserTypeModel(in);
        }

        @Override
        public UserTypeModel[] newArray(int size) {
            return new UserTypeModel[size];
        }
    };

    public UserTypeModel(JSONObject json) {
        parseJson(json);
    }

    public void parseJson(JSONObject json) {
        try {
            code = json.optInt("k", -1);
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
