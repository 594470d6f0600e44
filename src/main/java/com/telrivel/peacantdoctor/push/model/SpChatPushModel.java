package com.telrivel.peacantdoctor.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A push about a special (paid) question: pushType says what happened to question qid (12 an
 * expert took it, 17 no expert answered, ...), msgType which chat list to reload, count the
 * number of unread chat messages.
 */
public class SpChatPushModel implements Parcelable {
    public int qid;
    public int pushType;
    public int msgType;
    public int count;
    public String title = "";
    public String content = "";

    public SpChatPushModel() {
    }

    public SpChatPushModel(JSONObject json) {
        try {
            qid = json.optInt("qid");
            pushType = json.optInt("pt");
            msgType = json.optInt("mt");
            count = json.optInt("count");
            title = json.optString("title", "");
            content = json.optString("content", "");
        } catch (Exception e) {
        }
    }

    protected SpChatPushModel(Parcel in) {
        qid = in.readInt();
        pushType = in.readInt();
        msgType = in.readInt();
        count = in.readInt();
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(qid);
        dest.writeInt(pushType);
        dest.writeInt(msgType);
        dest.writeInt(count);
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpChatPushModel> CREATOR = new Creator<SpChatPushModel>() {
        @Override
        public SpChatPushModel createFromParcel(Parcel in) {
            return new SpChatPushModel(in);
        }

        @Override
        public SpChatPushModel[] newArray(int size) {
            return new SpChatPushModel[size];
        }
    };
}
