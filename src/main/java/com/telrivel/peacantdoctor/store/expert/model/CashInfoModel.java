package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The wallet of an expert or shop and one withdrawal being made from it.
 */
public class CashInfoModel implements Parcelable {
    public String balance;
    public String account;
    public boolean hasPassword;
    public String tip;
    public AlipayInfoModel alipayInfo;
    public BankCardInfoModel bankCardInfo;
    // the withdrawal: amount, password, and type "1" Alipay or "2" bank card
    public String amount;
    public String password;
    public String type;
    // the balances the withdrawal answered with
    public String money;
    public String amoney;

    public CashInfoModel() {
    }

    public void parse(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            balance = object.optString("money");
            account = object.optString("account");
            hasPassword = object.optBoolean("haspwd");
            tip = object.optString("tip");
            alipayInfo = new AlipayInfoModel(object.optJSONObject("alipay"));
            bankCardInfo = new BankCardInfoModel(object.optJSONObject("bankcard"));
        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.balance);
        dest.writeString(this.account);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeString(this.tip);
        dest.writeParcelable(this.alipayInfo, flags);
        dest.writeParcelable(this.bankCardInfo, flags);
        dest.writeString(this.amount);
        dest.writeString(this.password);
        dest.writeString(this.type);
        dest.writeString(this.money);
        dest.writeString(this.amoney);
    }

    protected CashInfoModel(Parcel in) {
        this.balance = in.readString();
        this.account = in.readString();
        this.hasPassword = in.readByte() != 0;
        this.tip = in.readString();
        this.alipayInfo = in.readParcelable(AlipayInfoModel.class.getClassLoader());
        this.bankCardInfo = in.readParcelable(BankCardInfoModel.class.getClassLoader());
        this.amount = in.readString();
        this.password = in.readString();
        this.type = in.readString();
        this.money = in.readString();
        this.amoney = in.readString();
    }

    public static final Creator<CashInfoModel> CREATOR = new Creator<CashInfoModel>() {
        @Override
        public CashInfoModel createFromParcel(Parcel source) {
            return new CashInfoModel(source);
        }

        @Override
        public CashInfoModel[] newArray(int size) {
            return new CashInfoModel[size];
        }
    };
}
