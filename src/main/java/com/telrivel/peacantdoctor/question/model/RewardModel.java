package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

public class RewardModel implements Parcelable {
    public String name="";
    public String portraitUrl="";
    public String portraitThumb="";
    public String rewardStr = "";
    public int id;
    public int ctime=0;

    public RewardModel() {

    }

    public RewardModel(JSONObject jsonObject){
        parseJson(jsonObject);
    }

    /**
     * ctime stays 0 when the JSON has no ctime key, and that 0 is still passed to formatTime.
     */
    public String getTimeText(){
        return TimeUtils.formatTime(ctime);
    }

    /**
     * Missing keys give 0 for numbers and empty strings for text. Any exception is swallowed and
     * leaves the remaining fields as they were.
     */
    public void parseJson(JSONObject jsonObject){
        try {
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name", "");
            portraitUrl = jsonObject.optString("portraitUrl", "");
            portraitThumb = jsonObject.optString("portraitThumb", "");
            rewardStr = jsonObject.optString("rewardstr", "");
            ctime = jsonObject.optInt("ctime", 0);

        } catch (Exception e) {
        }
    }

    /**
     * Only identity and portrait fields are copied. rewardStr and ctime do not carry over, and the
     * rest of the UserModel keeps its defaults.
     */
    public UserModel toUserModel() {
        UserModel um = new UserModel();
        um.userId = id;
        um.name = name;
        um.portraitUrl = portraitUrl;
        um.portraitThumb = portraitThumb;
        return um;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RewardModel> CREATOR = new Creator<RewardModel>() {
        @Override
        public RewardModel createFromParcel(Parcel source) {
            return new RewardModel(source);
        }

        @Override
        public  RewardModel[] newArray(int size) {
            return new  RewardModel[size];
        }
    };

    /**
     * Reads id, ctime and the four strings in the same order writeToParcel writes them. Changing
     * one side without the other shifts every later field.
     */
    protected RewardModel(Parcel in) {
        try {
            id = in.readInt();
            ctime = in.readInt();
            name = in.readString();
            portraitUrl = in.readString();
            portraitThumb = in.readString();
            rewardStr = in.readString();

        } catch (Exception e) {
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(ctime);
        dest.writeString(name);
        dest.writeString(portraitUrl);
        dest.writeString(portraitThumb);
        dest.writeString(rewardStr);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RewardModel && ((RewardModel)o).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
