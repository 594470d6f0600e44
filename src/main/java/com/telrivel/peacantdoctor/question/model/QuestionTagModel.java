/*
 * Holds one selectable tag, an id and display text, parsed from a JSON pair in which "k" gives the
 * id and "v" gives the text. Equality and hashing use only the id, so tags with the same id match
 * in sets and lists whatever their text or selection. It is Parcelable, writing selected, id and
 * text in the order the Parcel constructor reads them back.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionTagModel implements Parcelable, Serializable {
    public boolean selected;

    public int id;
    public String text = "";

    public boolean isEnd = false;

    public QuestionTagModel() {

    }

    public QuestionTagModel(JSONObject json) {
        try {
            this.id = json.optInt("k");
            // A missing "v" yields an empty string, so text stays non-null after JSON parsing.
            this.text = json.optString("v", "");
        } catch (Exception e) {

        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof QuestionTagModel) {
            return ((QuestionTagModel) o).id == this.id;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, so equal tags land in the same
        // hash bucket.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.id);
        dest.writeString(this.text);
    }

    protected QuestionTagModel(Parcel in) {
        this.selected = in.readByte() != 0;
        this.id = in.readInt();
        this.text = in.readString();
    }

    public static final Parcelable.Creator<QuestionTagModel> CREATOR = new Parcelable.Creator<QuestionTagModel>() {
        public QuestionTagModel createFromParcel(Parcel source) {

                return new QuestionTagModel(source);


        }

        public QuestionTagModel[] newArray(int size) {
            return new QuestionTagModel[size];
        }
    };
}
