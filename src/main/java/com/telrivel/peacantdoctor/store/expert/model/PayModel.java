package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the pay centre pays: an order id or a pay ticket, the money, and where the payment came
 * from (paySource 1 expert shop, 2 shop checkout).
 */
public class PayModel implements Parcelable {
    public int paySource;
    public int orderId;
    public String payTicket;
    public double money;
    public int category;
    public int qid;
    public int msgId;
    public int uid;

    public PayModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paySource);
        dest.writeInt(this.orderId);
        dest.writeString(this.payTicket);
        dest.writeDouble(this.money);
        dest.writeInt(this.category);
        dest.writeInt(this.qid);
        dest.writeInt(this.msgId);
        dest.writeInt(this.uid);
    }

    protected PayModel(Parcel in) {
        this.paySource = in.readInt();
        this.orderId = in.readInt();
        this.payTicket = in.readString();
        this.money = in.readDouble();
        this.category = in.readInt();
        this.qid = in.readInt();
        this.msgId = in.readInt();
        this.uid = in.readInt();
    }

    public static final Creator<PayModel> CREATOR = new Creator<PayModel>() {
        @Override
        public PayModel createFromParcel(Parcel source) {
            return new PayModel(source);
        }

        @Override
        public PayModel[] newArray(int size) {
            return new PayModel[size];
        }
    };
}
