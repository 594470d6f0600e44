package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One item the user owns in the mall, with the delivery details given so far. exchangeType 1 is
 * mailed, 2 is charged to a phone number; type 0 is not a physical item.
 */
public class SelfitemModel implements Parcelable {
    public int oid;
    public int type;
    public int exchangeType;
    public int status;
    public int num;
    public String name = "";
    public String title = "";
    public String price = "";
    public String imageUrl = "";
    public String iconUrl = "";
    public String phone = "";
    public String receiver = "";
    public String city = "";
    public String address = "";

    public SelfitemModel() {
    }

    public SelfitemModel(JSONObject json) {
        try {
            oid = json.optInt("oid");
            type = json.optInt("type");
            exchangeType = json.optInt("exchange_type");
            status = json.optInt("status");
            num = json.optInt("num");
            name = json.optString("name", "");
            title = json.optString("title", "");
            price = json.optString("price", "");
            imageUrl = json.optString("image", "");
            iconUrl = json.optString("icon", "");
            phone = json.optString("phone", "");
            receiver = json.optString("receiver", "");
            city = json.optString("city", "");
            address = json.optString("address", "");
        } catch (Exception ignored) {
        }
    }

    protected SelfitemModel(Parcel in) {
        oid = in.readInt();
        type = in.readInt();
        exchangeType = in.readInt();
        status = in.readInt();
        num = in.readInt();
        name = in.readString();
        title = in.readString();
        price = in.readString();
        imageUrl = in.readString();
        iconUrl = in.readString();
        phone = in.readString();
        receiver = in.readString();
        city = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(oid);
        dest.writeInt(type);
        dest.writeInt(exchangeType);
        dest.writeInt(status);
        dest.writeInt(num);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeString(iconUrl);
        dest.writeString(phone);
        dest.writeString(receiver);
        dest.writeString(city);
        dest.writeString(address);
    }

    public static final Creator<SelfitemModel> CREATOR = new Creator<SelfitemModel>() {
        @Override
        public SelfitemModel createFromParcel(Parcel in) {
            return new SelfitemModel(in);
        }

        @Override
        public SelfitemModel[] newArray(int size) {
            return new SelfitemModel[size];
        }
    };
}
