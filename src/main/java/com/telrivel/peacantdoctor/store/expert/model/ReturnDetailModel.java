/*
 * Parses one return record from JSON and moves it between Android components as a Parcelable. The
 * JSON constructor fills the fields through parseJson. The Parcel constructor and writeToParcel
 * mirror each other field by field. Identity is the return id alone.
 */
package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ReturnDetailModel implements Parcelable {
    public int returnId;
    public String returnCode;
    public int orderId;
    public String orderCode;
    public int state;
    public String reason;
    public String feedback;
    public long createTime;
    public ProductModel product;
    public int amount;
    public String csp;
    public String title;

    public ReturnDetailModel(JSONObject object) {
        parseJson(object);
    }

    /**
     * Missing keys fall back to the org.json defaults, 0 for numbers and an empty string for text.
     * Any throwable stops parsing and keeps the fields assigned up to that point, so product,
     * which is parsed last, may stay null.
     */
    private void parseJson(JSONObject object) {
        try {

            returnId = object.optInt("id");
            returnCode = object.optString("code");
            orderId = object.optInt("oid");
            orderCode = object.optString("ocode");
            state = object.optInt("state");
            reason = object.optString("reason");
            feedback = object.optString("feedback");
            createTime = object.optLong("ctime");

            amount = object.optInt("amount");
            csp = object.optString("csp");
            title = object.optString("title");
            // optJSONObject returns null when goods is absent or is not an object, and that null
            // is handed to the ProductModel constructor.
            product = new ProductModel(object.optJSONObject("goods"));
        } catch (Throwable e) {

        }
    }

    /**
     * Two records with the same returnId are equal even if every other field differs, and hashCode
     * returns returnId so that it agrees with this.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof ReturnDetailModel)
                && ((ReturnDetailModel) o).returnId == returnId;
    }

    @Override
    public int hashCode() {
        return returnId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Moving or
        // adding a field on only one side shifts every later read.
        dest.writeInt(this.returnId);
        dest.writeString(this.returnCode);
        dest.writeInt(this.orderId);
        dest.writeString(this.orderCode);
        dest.writeInt(this.state);
        dest.writeString(this.reason);
        dest.writeString(this.feedback);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.product, flags);
        dest.writeInt(this.amount);
        dest.writeString(this.csp);
        dest.writeString(this.title);
    }

    public ReturnDetailModel() {
    }

    protected ReturnDetailModel(Parcel in) {
        this.returnId = in.readInt();
        this.returnCode = in.readString();
        this.orderId = in.readInt();
        this.orderCode = in.readString();
        this.state = in.readInt();
        this.reason = in.readString();
        this.feedback = in.readString();
        this.createTime = in.readLong();
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
        this.amount = in.readInt();
        this.csp = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<ReturnDetailModel> CREATOR = new Parcelable.Creator<ReturnDetailModel>() {
        @Override
        public ReturnDetailModel createFromParcel(Parcel source) {
            return new ReturnDetailModel(source);
        }

        @Override
        public ReturnDetailModel[] newArray(int size) {
            return new ReturnDetailModel[size];
        }
    };
}
