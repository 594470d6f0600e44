package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An order of the expert shop, seen by the buyer or by the agricultural shop.
 */
public class OrdersModel implements Parcelable {
    public int id;
    public int state;
    public String orderNo;
    public String tradeNo;
    public String title;
    public String phone;
    public long createTime;
    public double reward;
    public double amount;
    public double freight;
    public int count;
    // 0: delivered to the door, 1: picked up at the shop
    public int deliveryType;
    public boolean received;
    public boolean returnApplied;
    public AddressModel receiver = new AddressModel();
    public ProductWrapModel.ProductShopModel shop = new ProductWrapModel.ProductShopModel();
    public ArrayList<OrdelDetailsModel> details = new ArrayList<OrdelDetailsModel>();

    public OrdersModel() {
    }

    public OrdersModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            id = object.optInt("id");
            state = object.optInt("state");
            orderNo = object.optString("code");
            tradeNo = object.optString("payticket");
            title = object.optString("title");
            phone = object.optString("phone");
            createTime = object.optLong("ctime");
            reward = object.optDouble("reward", 0);
            amount = object.optDouble("money", 0);
            freight = object.optDouble("fee", 0);
            count = object.optInt("count");
            deliveryType = object.optInt("delivery");
            received = object.optInt("received") == 1;
            returnApplied = object.optInt("returned") == 1;
            receiver = new AddressModel(object.optJSONObject("address"));
            JSONObject shopObj = object.optJSONObject("shop");
            if (shopObj != null) {
                shop.shopId = shopObj.optInt("id");
                shop.shopName = shopObj.optString("name");
                shop.address = shopObj.optString("address");
                shop.contact = shopObj.optString("contact");
                shop.phone = shopObj.optString("phone");
            }
            JSONArray lines = object.optJSONArray("lines");
            if (lines != null) {
                for (int i = 0; i < lines.length(); i++) {
                    details.add(new OrdelDetailsModel(lines.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof OrdersModel)
                && ((OrdersModel) o).id == id;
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
        dest.writeInt(this.state);
        dest.writeString(this.orderNo);
        dest.writeString(this.tradeNo);
        dest.writeString(this.title);
        dest.writeString(this.phone);
        dest.writeLong(this.createTime);
        dest.writeDouble(this.reward);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.freight);
        dest.writeInt(this.count);
        dest.writeInt(this.deliveryType);
        dest.writeByte(this.received ? (byte) 1 : (byte) 0);
        dest.writeByte(this.returnApplied ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.receiver);
        dest.writeParcelable(this.shop, flags);
        dest.writeTypedList(this.details);
    }

    protected OrdersModel(Parcel in) {
        this.id = in.readInt();
        this.state = in.readInt();
        this.orderNo = in.readString();
        this.tradeNo = in.readString();
        this.title = in.readString();
        this.phone = in.readString();
        this.createTime = in.readLong();
        this.reward = in.readDouble();
        this.amount = in.readDouble();
        this.freight = in.readDouble();
        this.count = in.readInt();
        this.deliveryType = in.readInt();
        this.received = in.readByte() != 0;
        this.returnApplied = in.readByte() != 0;
        this.receiver = (AddressModel) in.readSerializable();
        this.shop = in.readParcelable(ProductWrapModel.ProductShopModel.class.getClassLoader());
        this.details = in.createTypedArrayList(OrdelDetailsModel.CREATOR);
    }

    public static final Creator<OrdersModel> CREATOR = new Creator<OrdersModel>() {
        @Override
        public OrdersModel createFromParcel(Parcel source) {
            return new OrdersModel(source);
        }

        @Override
        public OrdersModel[] newArray(int size) {
            return new OrdersModel[size];
        }
    };
}
