package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The Alipay account last used for a withdrawal, shown as input hints.
 */
public class AlipayInfoModel implements Parcelable {
    public String account;
    public String nickname;
    public String realName;

    public AlipayInfoModel() {
    }

    public AlipayInfoModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            account = object.optString("account");
            nickname = object.optString("nickname");
            realName = object.optString("realname");
        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.account);
        dest.writeString(this.nickname);
        dest.writeString(this.realName);
    }

    protected AlipayInfoModel(Parcel in) {
        this.account = in.readString();
        this.nickname = in.readString();
        this.realName = in.readString();
    }

    public static final Creator<AlipayInfoModel> CREATOR = new Creator<AlipayInfoModel>() {
        @Override
        public AlipayInfoModel createFromParcel(Parcel source) {
            return new AlipayInfoModel(source);
        }

        @Override
        public AlipayInfoModel[] newArray(int size) {
            return new AlipayInfoModel[size];
        }
    };
}
