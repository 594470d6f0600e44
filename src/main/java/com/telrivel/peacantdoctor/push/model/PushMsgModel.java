/*
 * Keeps a parcelable, serializable snapshot of unread push counters and the circle time and
 * avatar, plus static helpers that each change one counter in a stored copy. Each helper calls
 * ObjectCache.loadAndSave with the same key KEY_PUSH_MSG, a fresh default instance and a callback
 * whose onLoaded sets one field on the instance it receives, so all four helpers work on one
 * shared record. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.telrivel.peacantdoctor.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.base.ObjectCache;

import java.io.Serializable;

public class PushMsgModel implements Parcelable, Serializable {

    public long msgTime = 0;
    public int quanCount = 0;
    public long quanTime = 0;
    public int replyCount = 0;
    public int trendsCount = 0;
    public int noticeCount = 0;
    public String quanAv = "http://cdn.example/av_default_circle.png";

    public PushMsgModel() {
    }

    public static void updateReplyCount(final int replyCount) {
        // The field is set on the instance handed to onLoaded; whether that is the stored copy or
        // the default passed here is decided by ObjectCache.
        ObjectCache.loadAndSave("KEY_PUSH_MSG", new PushMsgModel(), new ObjectCache.ResultCallback<PushMsgModel>() {
            @Override
            protected void onLoaded(PushMsgModel pushMsg) {
                super.onLoaded(pushMsg);
                pushMsg.replyCount = replyCount;
            }
        });
    }

    public static void updateTrendsCount(final int trendsCount) {
        ObjectCache.loadAndSave("KEY_PUSH_MSG", new PushMsgModel(), new ObjectCache.ResultCallback<PushMsgModel>() {
            @Override
            protected void onLoaded(PushMsgModel pushMsg) {
                super.onLoaded(pushMsg);
                pushMsg.trendsCount = trendsCount;
            }
        });
    }

    public static void updateQuanCount(final int quanCount) {
        ObjectCache.loadAndSave("KEY_PUSH_MSG", new PushMsgModel(), new ObjectCache.ResultCallback<PushMsgModel>() {
            @Override
            protected void onLoaded(PushMsgModel pushMsg) {
                super.onLoaded(pushMsg);
                pushMsg.quanCount = quanCount;
                // Besides the count, a circle update stamps quanTime with the current time in
                // milliseconds and resets quanAv to the default avatar.
                pushMsg.quanTime = System.currentTimeMillis();
                pushMsg.quanAv = "http://cdn.example/av_default_circle.png";
            }
        });
    }

    public static void updateNoticeCount(final int noticeCount) {
        ObjectCache.loadAndSave("KEY_PUSH_MSG", new PushMsgModel(), new ObjectCache.ResultCallback<PushMsgModel>() {
            @Override
            protected void onLoaded(PushMsgModel pushMsg) {
                super.onLoaded(pushMsg);
                pushMsg.noticeCount = noticeCount;
            }
        });
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long, int, long, int, int, int,
     * String; reordering either side shifts every later value.
     */
    protected PushMsgModel(Parcel in) {
        msgTime = in.readLong();
        quanCount = in.readInt();
        quanTime = in.readLong();
        replyCount = in.readInt();
        trendsCount = in.readInt();
        noticeCount = in.readInt();
        quanAv = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgTime);
        dest.writeInt(quanCount);
        dest.writeLong(quanTime);
        dest.writeInt(replyCount);
        dest.writeInt(trendsCount);
        dest.writeInt(noticeCount);
        dest.writeString(quanAv);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMsgModel> CREATOR = new Creator<PushMsgModel>() {
        @Override
        public PushMsgModel createFromParcel(Parcel in) {
            return new PushMsgModel(in);
        }

        @Override
        public PushMsgModel[] newArray(int size) {
            return new PushMsgModel[size];
        }
    };

    public boolean hasMsg() {
        // quanCount is not checked, so a model with only circle messages reports false.
        return replyCount > 0 || trendsCount > 0 || noticeCount > 0;
    }
}
