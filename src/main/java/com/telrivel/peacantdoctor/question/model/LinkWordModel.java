/*
 * Pairs a word with a url; the models in this package use it to mark occurrences of the word in
 * message text as links. It is built from JSON or a Parcel.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

class LinkWordModel implements Parcelable {
    public String word = "";
    public String url;

    protected LinkWordModel(Parcel in) {
        word = in.readString();
        url = in.readString();
    }

    public static final Creator<LinkWordModel> CREATOR = new Creator<LinkWordModel>() {
        @Override
        public LinkWordModel createFromParcel(Parcel in) {
            return new LinkWordModel(in);
        }

        @Override
        public LinkWordModel[] newArray(int size) {
            return new LinkWordModel[size];
        }
    };

    /**
     * Missing keys give empty strings, and ChatModel.buildLinkedContent skips an empty word.
     */
    public LinkWordModel(JSONObject jItem) {
        try {
            word = jItem.optString("word", "");
            url = jItem.optString("url", "");
        } catch (Exception e) {

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(url);
    }
}
