/*
 * Holds one quan notification: sender, question id, text, message and source types, and the source
 * snippet and thumbnail. It is built from JSON or restored from a Parcel. The Parcel constructor
 * follows writeToParcel's order exactly, with createTime before sourceThumb, so both sides must
 * change together.
 */
package com.telrivel.peacantdoctor.quan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

public class QuanMsgModel implements Parcelable {

    /**
     * Filled in place from fuInfo by parseJson rather than replaced, so this default instance
     * receives the sender's fields.
     */
    public UserModel author = new UserModel();
    public int qid;
    public String content = "";
    public int msgType;
    public int sourceType;
    /**
     * No default, so it is null on a no-arg instance, while parseJson's optString gives an empty
     * string for a missing key.
     */
    public String sourceContent;
    public String sourceThumb = "";
    public long createTime;


    public QuanMsgModel() {

    }

    protected QuanMsgModel(Parcel in) {
        author = in.readParcelable(UserModel.class.getClassLoader());
        qid = in.readInt();
        content = in.readString();
        msgType = in.readInt();
        sourceType = in.readInt();
        sourceContent = in.readString();
        createTime = in.readLong();
        sourceThumb = in.readString();
    }


    public QuanMsgModel(JSONObject json) {
        parseJson(json);
    }


    private void parseJson(JSONObject json) {
        try {
            this.qid = json.optInt("qid");
            this.content = json.optString("content", "");
            this.createTime = json.optLong("ctime");
            this.msgType = json.optInt("mtype");
            this.sourceType = json.optInt("stype");
            // optString without a fallback returns an empty string when scontent or spicThumb is
            // missing.
            this.sourceContent = json.optString("scontent");
            this.sourceThumb = json.optString("spicThumb");
            // Parsing the sender is the last step, so an exception from it leaves every other
            // field already set.
            this.author.parseJson(json.optJSONObject("fuInfo"));
        } catch (Exception e) {

        }

    }


    public String getTimeText() {
        return TimeUtils.formatTime(createTime);
    }

    public static final Creator<QuanMsgModel> CREATOR = new Creator<QuanMsgModel>() {
        @Override
        public QuanMsgModel createFromParcel(Parcel in) {
            return new QuanMsgModel(in);
        }

        @Override
        public QuanMsgModel[] newArray(int size) {
            return new QuanMsgModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(author, 0);
        dest.writeInt(qid);
        dest.writeString(content);
        dest.writeInt(msgType);
        dest.writeInt(sourceType);
        dest.writeString(sourceContent);
        dest.writeLong(createTime);
        dest.writeString(sourceThumb);
    }
}
