package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The bank card last used for a withdrawal, shown as input hints.
 */
public class BankCardInfoModel implements Parcelable {
    public String account;
    public String bankName;
    public String realName;

    public BankCardInfoModel() {
    }

    public BankCardInfoModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            account = object.optString("account");
            bankName = object.optString("bankname");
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
        dest.writeString(this.bankName);
        dest.writeString(this.realName);
    }

    protected BankCardInfoModel(Parcel in) {
        this.account = in.readString();
        this.bankName = in.readString();
        this.realName = in.readString();
    }

    public static final Creator<BankCardInfoModel> CREATOR = new Creator<BankCardInfoModel>() {
        @Override
        public BankCardInfoModel createFromParcel(Parcel source) {
            return new BankCardInfoModel(source);
        }

        @Override
        public BankCardInfoModel[] newArray(int size) {
            return new BankCardInfoModel[size];
        }
    };
}
