package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A coupon (ready money): status 0 usable, 1-3 not usable.
 */
public class ReadyMoneyModel implements Parcelable {
    public int id;
    public String name;
    public String code;
    public int amountInteger;
    public String amountDecimal;
    public String startDate;
    public String endDate;
    public int status;
    public boolean selected;

    public ReadyMoneyModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            id = object.optInt("id");
            name = object.optString("name");
            code = object.optString("code");
            double money = object.optDouble("money", 0);
            amountInteger = (int) money;
            amountDecimal = String.format("%02d", Math.round((money - amountInteger) * 100));
            startDate = object.optString("sdate");
            endDate = object.optString("edate");
            status = object.optInt("status");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ReadyMoneyModel)
                && ((ReadyMoneyModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.amountInteger);
        dest.writeString(this.amountDecimal);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeInt(this.status);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ReadyMoneyModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.code = in.readString();
        this.amountInteger = in.readInt();
        this.amountDecimal = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.status = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ReadyMoneyModel> CREATOR = new Creator<ReadyMoneyModel>() {
        @Override
        public ReadyMoneyModel createFromParcel(Parcel source) {
            return new ReadyMoneyModel(source);
        }

        @Override
        public ReadyMoneyModel[] newArray(int size) {
            return new ReadyMoneyModel[size];
        }
    };
}
