package com.telrivel.peacantdoctor.article.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One article of the news list, the article detail and the search results.
 */
public class ArticleModel implements Parcelable {

    public int id;
    public String title = "";
    public String summary = "";
    public String imageUrl = "";
    /**
     * Publish time in seconds.
     */
    public long time;
    public int commentCount;
    public int likeCount;
    public boolean favorited;
    /**
     * Date bar of the list: 1 starts a new day and shows the date, other values hide it. Set by
     * the list screens, not parsed.
     */
    public int timeType;

    public ArticleModel() {
    }

    public ArticleModel(JSONObject json) {
        parseJson(json);
    }

    private void parseJson(JSONObject json) {
        try {
            id = json.optInt("id");
            title = json.optString("title", "");
            summary = json.optString("summary", "");
            imageUrl = json.optString("img", "");
            time = json.optLong("ctime");
            commentCount = json.optInt("cmtcount");
            likeCount = json.optInt("zancount");
            favorited = json.optInt("isfavo") > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTimeText() {
        return TimeUtils.formatTime(time);
    }

    /**
     * The day the article belongs to, shown in the list's title bar, e.g. "3月5日".
     */
    public String getTitleText() {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(time * 1000L));
    }

    protected ArticleModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
        time = in.readLong();
        commentCount = in.readInt();
        likeCount = in.readInt();
        favorited = in.readByte() != 0;
        timeType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(imageUrl);
        dest.writeLong(time);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeByte(favorited ? (byte) 1 : (byte) 0);
        dest.writeInt(timeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel in) {
            return new ArticleModel(in);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };
}
