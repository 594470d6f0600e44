package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail of one mall item: its type, price, stock and pay type, the users who took it, and a
 * status with its tip. status 0 means the item can be taken.
 */
public class ShopDetailModel implements Parcelable {
    public int oid;
    public int type;
    public String name = "";
    public int status;
    public String tip = "";
    public int price;
    public int stock;
    public int payType;
    public ArrayList<UserModel> users = new ArrayList<>();

    public ShopDetailModel() {
    }

    public ShopDetailModel(JSONObject json) {
        try {
            oid = json.optInt("oid");
            type = json.optInt("type");
            name = json.optString("name", "");
            status = json.optInt("status");
            tip = json.optString("tip", "");
            price = json.optInt("price");
            stock = json.optInt("store");
            payType = json.optInt("paytype");
            JSONArray userArray = json.optJSONArray("users");
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    users.add(new UserModel(userArray.optJSONObject(i)));
                }
            }
        } catch (Exception ignored) {
        }
    }

    protected ShopDetailModel(Parcel in) {
        oid = in.readInt();
        type = in.readInt();
        name = in.readString();
        status = in.readInt();
        tip = in.readString();
        price = in.readInt();
        stock = in.readInt();
        payType = in.readInt();
        users = in.createTypedArrayList(UserModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(oid);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(tip);
        dest.writeInt(price);
        dest.writeInt(stock);
        dest.writeInt(payType);
        dest.writeTypedList(users);
    }

    public static final Creator<ShopDetailModel> CREATOR = new Creator<ShopDetailModel>() {
        @Override
        public ShopDetailModel createFromParcel(Parcel in) {
            return new ShopDetailModel(in);
        }

        @Override
        public ShopDetailModel[] newArray(int size) {
            return new ShopDetailModel[size];
        }
    };
}
