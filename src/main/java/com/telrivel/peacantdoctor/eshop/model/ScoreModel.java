package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One change of the user's gold: how much, why, and when.
 */
public class ScoreModel implements Parcelable {
    public int score;
    public String title = "";
    public long createTime;

    public ScoreModel() {
    }

    public ScoreModel(JSONObject json) {
        try {
            score = json.optInt("score");
            title = json.optString("title", "");
            createTime = json.optLong("create_time");
        } catch (Exception ignored) {
        }
    }

    /**
     * The time of the change, in seconds since the epoch, as "yyyy-MM-dd HH:mm".
     */
    public String getDesc() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(createTime * 1000));
    }

    protected ScoreModel(Parcel in) {
        score = in.readInt();
        title = in.readString();
        createTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(score);
        dest.writeString(title);
        dest.writeLong(createTime);
    }

    public static final Creator<ScoreModel> CREATOR = new Creator<ScoreModel>() {
        @Override
        public ScoreModel createFromParcel(Parcel in) {
            return new ScoreModel(in);
        }

        @Override
        public ScoreModel[] newArray(int size) {
            return new ScoreModel[size];
        }
    };
}
