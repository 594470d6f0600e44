/*
 * One shop order: ids, state, money and score cost, payment, delivery details, a product and an
 * address. It is built from a JSON object or restored from a Parcel. The JSON constructor also
 * splits the duration into hours, minutes and seconds, and these parts are parcelled as stored
 * rather than recomputed. Two orders are equal when their order ids match, so sets and maps tell
 * them apart by id alone.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

import org.json.JSONObject;

public class ShopOrderModel implements Parcelable {
    public int orderId;
    public String orderCode;
    public int state;
    public double money;
    public int scores;
    public int amount;
    public int payType;
    public String payTicket;
    public int durationSeconds;
    public int hours;
    public int minutes;
    public int seconds;
    public String deliveryUrl;
    public String deliveryPhone;
    public String deliveryCode;
    public String refuseReason;
    public ProductModel product;
    public AddressModel address;

    public ShopOrderModel() {
    }

    /**
     * Any throwable stops parsing where it happens and is swallowed. Fields set before it keep
     * their values, later ones stay at their defaults, and splitDuration may not run. Missing keys
     * give 0, an empty string, or NaN for money.
     */
    public ShopOrderModel(JSONObject obj) {
        try {
            this.orderId = obj.optInt("id");
            this.orderCode = obj.optString("code");
            this.state = obj.optInt("state");
            this.money = obj.optDouble("money");
            this.scores = obj.optInt("scores");
            this.amount = obj.optInt("amount");
            this.payType = obj.optInt("paytype");
            this.payTicket = obj.optString("payticket");
            this.durationSeconds = obj.optInt("duration");
            this.deliveryUrl = obj.optString("deliveryurl");
            this.deliveryPhone = obj.optString("deliverytelphone");
            this.deliveryCode = obj.optString("deliverycode");
            this.refuseReason = obj.optString("refusereason");
            this.product = new ProductModel(obj.optJSONObject("goods"));
            this.address = new AddressModel(obj.optJSONObject("address"));

            splitDuration();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 分割时长
     */
    private void splitDuration() {
        // Splits the total duration, so 3725 gives 1 hour, 2 minutes and 5 seconds.
        this.hours = this.durationSeconds / 3600;
        this.minutes = this.durationSeconds % 3600 / 60;
        this.seconds = (this.durationSeconds % 3600) % 60;

        // An exact whole number of hours is shown as one hour less with 59 minutes and 60 seconds,
        // so 7200 gives 1, 59, 60. Zero stays 0, 0, 0.
        if (this.hours > 0 && this.minutes == 0 && this.seconds == 0) {
            this.hours = this.hours - 1;
            this.minutes = 59;
            this.seconds = 60;
        }
    }

    /**
     * Equality and the hash both use only orderId; keep the two in step if either changes.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ShopOrderModel &&
                ((ShopOrderModel) o).orderId == orderId;
    }

    @Override
    public int hashCode() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderId);
        dest.writeString(this.orderCode);
        dest.writeInt(this.state);
        dest.writeDouble(this.money);
        dest.writeInt(this.scores);
        dest.writeInt(this.amount);
        dest.writeInt(this.payType);
        dest.writeString(this.payTicket);
        dest.writeInt(this.durationSeconds);
        dest.writeInt(this.hours);
        dest.writeInt(this.minutes);
        dest.writeInt(this.seconds);
        dest.writeString(this.deliveryUrl);
        dest.writeString(this.deliveryPhone);
        dest.writeString(this.deliveryCode);
        dest.writeString(this.refuseReason);
        dest.writeParcelable(this.product, flags);
        // The address goes in as a Serializable, not a Parcelable, and must be read back with
        // readSerializable at the same position.
        dest.writeSerializable(this.address);
    }

    /**
     * Mirrors writeToParcel field for field; a new field must be added at the same spot on both
     * sides.
     */
    protected ShopOrderModel(Parcel in) {
        this.orderId = in.readInt();
        this.orderCode = in.readString();
        this.state = in.readInt();
        this.money = in.readDouble();
        this.scores = in.readInt();
        this.amount = in.readInt();
        this.payType = in.readInt();
        this.payTicket = in.readString();
        this.durationSeconds = in.readInt();
        this.hours = in.readInt();
        this.minutes = in.readInt();
        this.seconds = in.readInt();
        this.deliveryUrl = in.readString();
        this.deliveryPhone = in.readString();
        this.deliveryCode = in.readString();
        this.refuseReason = in.readString();
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
        this.address = (AddressModel) in.readSerializable();
    }

    public static final Parcelable.Creator<ShopOrderModel> CREATOR = new Parcelable.Creator<ShopOrderModel>() {
        @Override
        public ShopOrderModel createFromParcel(Parcel source) {
            return new ShopOrderModel(source);
        }

        @Override
        public ShopOrderModel[] newArray(int size) {
            return new ShopOrderModel[size];
        }
    };
}
