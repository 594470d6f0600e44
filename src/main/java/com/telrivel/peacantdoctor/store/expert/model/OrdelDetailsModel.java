package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One line of an order: the goods, its price and amount, and the line's own (return) state.
 */
public class OrdelDetailsModel implements Parcelable {
    public int id;
    public int state;
    public String code;
    public String name;
    public String price;
    public int count;
    public ProductModel product = new ProductModel();

    public OrdelDetailsModel() {
    }

    public OrdelDetailsModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            id = object.optInt("id");
            state = object.optInt("state");
            code = object.optString("code");
            name = object.optString("name");
            price = object.optString("price");
            count = object.optInt("amount");
            product = new ProductModel(object.optJSONObject("goods"));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof OrdelDetailsModel)
                && ((OrdelDetailsModel) o).id == id;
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
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeInt(this.count);
        dest.writeParcelable(this.product, flags);
    }

    protected OrdelDetailsModel(Parcel in) {
        this.id = in.readInt();
        this.state = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.count = in.readInt();
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
    }

    public static final Creator<OrdelDetailsModel> CREATOR = new Creator<OrdelDetailsModel>() {
        @Override
        public OrdelDetailsModel createFromParcel(Parcel source) {
            return new OrdelDetailsModel(source);
        }

        @Override
        public OrdelDetailsModel[] newArray(int size) {
            return new OrdelDetailsModel[size];
        }
    };
}
