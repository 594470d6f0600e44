/*
 * Holds one shop comment, filled either from a JSON object or from a Parcel, and exposes the
 * rating as stars and the update time as formatted text.
 */
package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

public class ShopCmtModel implements Parcelable {
    public int id;

    public boolean isBoss;

    public String content = "";

    public UserModel user = new UserModel();

    private long updateTime;

    private int rate;

    private ShopCmtModel() {
    }

    /**
     * Fields are read in order and any exception is swallowed, so a failure leaves the later
     * fields at their defaults. Missing keys give 0, false or an empty string.
     */
    public ShopCmtModel(JSONObject json) {
        try
        {
            id = json.optInt("id");
            isBoss = json.optBoolean("boss");
            content = json.optString("content", "");
            updateTime = json.optLong("update_time");
            rate = json.optInt("rate");
            user = new UserModel(json.optJSONObject("user"));
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together.
     */
    protected ShopCmtModel(Parcel in) {
        id = in.readInt();
        isBoss = in.readByte() != 0;
        content = in.readString();
        user = in.readParcelable(UserModel.class.getClassLoader());
        updateTime = in.readLong();
        rate = in.readInt();
    }

    public static final Creator<ShopCmtModel> CREATOR = new Creator<ShopCmtModel>() {
        @Override
        public ShopCmtModel createFromParcel(Parcel in) {
            return new ShopCmtModel(in);
        }

        @Override
        public ShopCmtModel[] newArray(int size) {
            return new ShopCmtModel[size];
        }
    };

    /**
     * Halves rate, so 9 gives 4.5 and 10 gives 5.0.
     */
    public float getStars() {
        return rate / 2.0f;
    }

    public String getTime()
    {
        // updateTime goes to TimeUtils.formatTime exactly as read from "update_time", with no unit
        // conversion here.
        return TimeUtils.formatTime(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (isBoss ? 1 : 0));
        dest.writeString(content);
        dest.writeParcelable(user, 0);
        dest.writeLong(updateTime);
        dest.writeInt(rate);
    }
}
