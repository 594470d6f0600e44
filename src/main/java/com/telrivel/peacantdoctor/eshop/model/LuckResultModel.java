/*
 * A draw outcome with a won flag, a message, a ticket and an order, linked to a previous and a
 * next result of the same type. Parcelling recurses through both links and writes each nested
 * result in full. The boolean travels as a byte: 1 for true, 0 for false.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckResultModel implements Parcelable {
    public LuckResultModel previousResult;
    public LuckResultModel nextResult;
    public ShopOrderModel order;
    public String ticket;
    public boolean won;
    public String message;

    public LuckResultModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the two links and the order
     * can come back null.
     */
    protected LuckResultModel(Parcel in) {
        this.previousResult = in.readParcelable(LuckResultModel.class.getClassLoader());
        this.nextResult = in.readParcelable(LuckResultModel.class.getClassLoader());
        this.order = in.readParcelable(ShopOrderModel.class.getClassLoader());
        this.ticket = in.readString();
        this.won = in.readByte() != 0;
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.previousResult, flags);
        dest.writeParcelable(this.nextResult, flags);
        dest.writeParcelable(this.order, flags);
        dest.writeString(this.ticket);
        dest.writeByte(this.won ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
    }

    public static final Parcelable.Creator<LuckResultModel> CREATOR = new Parcelable.Creator<LuckResultModel>() {
        @Override
        public LuckResultModel createFromParcel(Parcel source) {
            return new LuckResultModel(source);
        }

        @Override
        public LuckResultModel[] newArray(int size) {
            return new LuckResultModel[size];
        }
    };
}
