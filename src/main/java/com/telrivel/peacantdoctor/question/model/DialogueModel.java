/*
 * Models a dialogue entry tied to a question, parsed from JSON or carried between components as a
 * Parcelable. The Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;

import org.json.JSONObject;

public class DialogueModel implements Parcelable {
    public String content;
    public int questionId;
    public int status;
    public boolean hasRated;
    public UserModel user;
    public long createTime;

    /**
     * Leaves user null; the JSON constructor is the path that creates it.
     */
    public DialogueModel() {

    }

    protected DialogueModel(Parcel in) {
        content = in.readString();
        questionId = in.readInt();
        status = in.readInt();
        hasRated = in.readByte() != 0;
        user = in.readParcelable(UserModel.class.getClassLoader());
        createTime = in.readLong();
    }

    public static final Creator<DialogueModel> CREATOR = new Creator<DialogueModel>() {
        @Override
        public DialogueModel createFromParcel(Parcel in) {
            return new DialogueModel(in);
        }

        @Override
        public DialogueModel[] newArray(int size) {
            return new DialogueModel[size];
        }
    };

    public DialogueModel(JSONObject jItem) {
        parse(jItem);
    }

    /**
     * Missing keys leave 0, false or an empty string. If anything throws, the fields set before it
     * keep their values and the rest stay at their defaults.
     */
    private void parse(JSONObject jItem) {
        try {
            content = jItem.optString("content");
            questionId = jItem.optInt("qid");
            status = jItem.optInt("status");
            hasRated = jItem.optBoolean("hasrated");
            createTime = jItem.optLong("ctime");
            // The user object is always created anew here rather than filled in place.
            this.user = new UserModel(jItem.optJSONObject("user"));
        } catch (Throwable e) {

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(questionId);
        dest.writeInt(status);
        dest.writeByte((byte) (hasRated ? 1 : 0));
        dest.writeParcelable(user, flags);
        dest.writeLong(createTime);
    }
}
