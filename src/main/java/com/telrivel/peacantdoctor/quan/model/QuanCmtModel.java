/*
 * Holds one comment: its id, text, author and creation time, built from a JSON object or restored
 * from a Parcel. The Parcel constructor reads fields in the same order writeToParcel writes them
 * (id, content, author, time), so both must change together.
 */
package com.telrivel.peacantdoctor.quan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

public class QuanCmtModel implements Parcelable {

    public int id;
    public UserModel author = new UserModel();
    public String content = "";
    /**
     * Private and exposed only as formatted text through getTimeText.
     */
    private long createTime;


    public QuanCmtModel() {

    }

    protected QuanCmtModel(Parcel in) {
        id = in.readInt();
        content = in.readString();
        author = in.readParcelable(UserModel.class.getClassLoader());
        createTime = in.readLong();
    }


    public QuanCmtModel(JSONObject json) {
        parseJson(json);
    }


    /**
     * Missing keys fall back to 0 or an empty string, and the author stays the default UserModel
     * when authorInfo is absent or not an object; an exception from building the author is
     * swallowed after the other fields are set.
     */
    private void parseJson(JSONObject json) {
        try {
            id = json.optInt("id", 0);
            content = json.optString("content", "");
            createTime = json.optLong("ctime");

            JSONObject authorJson = json.optJSONObject("authorInfo");
            if (authorJson != null) {
                this.author = new UserModel(authorJson);
            }
        } catch (Exception e) {

        }

    }


    public String getTimeText() {
        return TimeUtils.formatTime(createTime);
    }

    public static final Creator<QuanCmtModel> CREATOR = new Creator<QuanCmtModel>() {
        @Override
        public QuanCmtModel createFromParcel(Parcel in) {
            return new QuanCmtModel(in);
        }

        @Override
        public QuanCmtModel[] newArray(int size) {
            return new QuanCmtModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(content);
        // Written with flags 0 and read back with UserModel's class loader in the Parcel
        // constructor.
        dest.writeParcelable(author, 0);
        dest.writeLong(createTime);
    }

}
