/*
 * Carries a score, a description and a got count, filled from a JSON object or rebuilt from a
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them
 * (int, string, int), so the two must change together.
 */
package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class SignModel implements Parcelable, Serializable {

    public int score = 0;

    public String desc = "";

    public int got = 0;

    public SignModel() {
    }

    protected SignModel(Parcel in) {
        score = in.readInt();
        desc = in.readString();
        got = in.readInt();
    }

    public static final Creator CREATOR = new SignModelCreator();

    public SignModel(JSONObject json) {
        parse(json);
    }

    private void parse(final JSONObject json) {
        try {
            this.score = json.optInt("score", 0);
            // When "got" is absent from the JSON it becomes -1, not the field's initial 0, so a
            // parsed instance and a default-constructed one differ.
            this.got = json.optInt("got", -1);
            this.desc = json.optString("desc", "");
        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(score);
        dest.writeString(desc);
        dest.writeInt(got);
    }
}
