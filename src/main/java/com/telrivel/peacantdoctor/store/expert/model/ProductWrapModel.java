package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods item as it stands in a list of the shop, the cart or an order: the goods, the amount
 * and prices of the line, and the shop it belongs to. Items of one shop are chained by prev/next;
 * the links are not parcelled.
 */
public class ProductWrapModel implements Parcelable {
    public ProductWrapModel prev;
    public ProductWrapModel next;
    public ProductModel product = new ProductModel();
    public double price;
    public int amount;
    public double money;
    public AddressModel address;
    public boolean selected;
    public ProductShopModel shop;

    public ProductWrapModel() {
    }

    /**
     * The shop's name and entry show only on its first item.
     */
    public boolean isShopHidden() {
        return prev != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.product, flags);
        dest.writeDouble(this.price);
        dest.writeInt(this.amount);
        dest.writeDouble(this.money);
        dest.writeSerializable(this.address);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shop, flags);
    }

    protected ProductWrapModel(Parcel in) {
        this.product = in.readParcelable(ProductModel.class.getClassLoader());
        this.price = in.readDouble();
        this.amount = in.readInt();
        this.money = in.readDouble();
        this.address = (AddressModel) in.readSerializable();
        this.selected = in.readByte() != 0;
        this.shop = in.readParcelable(ProductShopModel.class.getClassLoader());
    }

    public static final Creator<ProductWrapModel> CREATOR = new Creator<ProductWrapModel>() {
        @Override
        public ProductWrapModel createFromParcel(Parcel source) {
            return new ProductWrapModel(source);
        }

        @Override
        public ProductWrapModel[] newArray(int size) {
            return new ProductWrapModel[size];
        }
    };

    /**
     * The shop of one or more items, and in an order the order's totals.
     */
    public static class ProductShopModel implements Parcelable {
        public int id;
        public int shopId;
        public String shopName;
        public String address;
        public String contact;
        public String phone;
        public double rebate;
        public double money;
        public double fee;
        public int totalAmount;
        // 0: express delivery, 1: self pick-up
        public int deliveryType;
        public String payTicket;
        public boolean editing;
        public boolean selected;

        public ProductShopModel() {
        }

        public String getDeliveryText() {
            return deliveryType == 1 ? "到店自提" : "快递配送";
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof ProductShopModel)
                    && ((ProductShopModel) o).shopId == shopId
                    && ((ProductShopModel) o).id == id;
        }

        @Override
        public int hashCode() {
            return shopId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.shopId);
            dest.writeString(this.shopName);
            dest.writeString(this.address);
            dest.writeString(this.contact);
            dest.writeString(this.phone);
            dest.writeDouble(this.rebate);
            dest.writeDouble(this.money);
            dest.writeDouble(this.fee);
            dest.writeInt(this.totalAmount);
            dest.writeInt(this.deliveryType);
            dest.writeString(this.payTicket);
            dest.writeByte(this.editing ? (byte) 1 : (byte) 0);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        protected ProductShopModel(Parcel in) {
            this.id = in.readInt();
            this.shopId = in.readInt();
            this.shopName = in.readString();
            this.address = in.readString();
            this.contact = in.readString();
            this.phone = in.readString();
            this.rebate = in.readDouble();
            this.money = in.readDouble();
            this.fee = in.readDouble();
            this.totalAmount = in.readInt();
            this.deliveryType = in.readInt();
            this.payTicket = in.readString();
            this.editing = in.readByte() != 0;
            this.selected = in.readByte() != 0;
        }

        public static final Creator<ProductShopModel> CREATOR = new Creator<ProductShopModel>() {
            @Override
            public ProductShopModel createFromParcel(Parcel source) {
                return new ProductShopModel(source);
            }

            @Override
            public ProductShopModel[] newArray(int size) {
                return new ProductShopModel[size];
            }
        };
    }
}
