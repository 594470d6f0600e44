/*
 * Carries a user, a count and a name between Android components in a Parcel. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them (user, count,
 * name), because a Parcel is read back by position. CREATOR is what Android calls to rebuild
 * instances.
 */
package com.telrivel.peacantdoctor.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;

public class MsgShopInfoModel implements Parcelable {
    public UserModel user = new UserModel();
    public int count;
    public String name = "";

    public MsgShopInfoModel() {
    }

    protected MsgShopInfoModel(Parcel in) {
        user = in.readParcelable(UserModel.class.getClassLoader());
        count = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor that would need the special-contents
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, 0);
        dest.writeInt(count);
        dest.writeString(name);
    }

    public static final Creator<MsgShopInfoModel> CREATOR = new Creator<MsgShopInfoModel>() {
        @Override
        public MsgShopInfoModel createFromParcel(Parcel in) {
            return new MsgShopInfoModel(in);
        }

        @Override
        public MsgShopInfoModel[] newArray(int size) {
            return new MsgShopInfoModel[size];
        }
    };
}
