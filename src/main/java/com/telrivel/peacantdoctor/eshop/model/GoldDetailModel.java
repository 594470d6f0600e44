/*
 * Holds a score and a description and moves them across a Parcel. It has no JSON parsing, so
 * callers fill the public fields directly.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldDetailModel implements Parcelable {
    public int score = 0;
    public String description = "";

    public GoldDetailModel() {
    }

    /**
     * Reads in the same order writeToParcel writes, score then description; changing one side
     * alone misaligns every later read.
     */
    protected GoldDetailModel(Parcel in) {
        this.score = in.readInt();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        dest.writeString(this.description);
    }

    public static final Parcelable.Creator<GoldDetailModel> CREATOR = new Parcelable.Creator<GoldDetailModel>() {
        @Override
        public GoldDetailModel createFromParcel(Parcel source) {
            return new GoldDetailModel(source);
        }

        @Override
        public GoldDetailModel[] newArray(int size) {
            return new GoldDetailModel[size];
        }
    };
}
