/*
 * Models one feed entry: parseJson always builds the poster's UserModel, then builds either a
 * question with its reply or a QuanModel, depending on the numeric item type. The references for
 * the type not chosen stay null. The entry travels between Android components as a Parcelable;
 * null nested models are written and read back as null, and the Parcel constructor reads fields in
 * the order writeToParcel writes them.
 */
package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.ReplyModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

public class TrendsModel implements Parcelable {
    public int itemType;
    public UserModel user;

    //动态类型：1是问题，2是圈子
    public QuestionModel question;
    public ReplyModel reply;
    public QuanModel quan;
    public String typeTitle;
    public long createTime;

    public TrendsModel() {

    }

    protected TrendsModel(Parcel in) {
        user = in.readParcelable(UserModel.class.getClassLoader());
        question = in.readParcelable(QuestionModel.class.getClassLoader());
        reply = in.readParcelable(ReplyModel.class.getClassLoader());
        typeTitle = in.readString();
        itemType = in.readInt();
        quan = in.readParcelable(QuanModel.class.getClassLoader());
        createTime = in.readLong();
    }

    public TrendsModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * json must not be null: there is no try here, so the exception from the first optInt would
     * reach the caller.
     */
    private void parseJson(JSONObject json) {
        itemType = json.optInt("item_type");
        typeTitle = json.optString("typetitle");
        createTime = json.optLong("createtime");

        // The user is built even when "userinfo" is absent, because UserModel's own parse swallows
        // the null and keeps its defaults.
        user = new UserModel(json.optJSONObject("userinfo"));
        // An item type of 1 fills question and reply, 2 fills quan, and any other value leaves all
        // three null.
        if (itemType == 1) {
            question = new QuestionModel(json.optJSONObject("question"));
            reply = new ReplyModel(json.optJSONObject("reply"));
        } else if (itemType == 2) {
            quan = new QuanModel(json.optJSONObject("quanzi"));
        }
    }

    /**
     * Formatting of the raw createtime value is left entirely to TimeUtils.formatTime.
     */
    public String getCreateTimeText() {
        return TimeUtils.formatTime(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(question, flags);
        dest.writeParcelable(reply, flags);
        dest.writeString(typeTitle);
        dest.writeInt(itemType);
        dest.writeParcelable(quan, flags);
        dest.writeLong(createTime);
    }

    public static final Creator<TrendsModel> CREATOR = new Creator<TrendsModel>() {
        @Override
        public TrendsModel createFromParcel(Parcel in) {
            return new TrendsModel(in);
        }

        @Override
        public TrendsModel[] newArray(int size) {
            return new TrendsModel[size];
        }
    };
}
