package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.base.model.PicModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One goods item of the expert shop and of the agricultural shop manager.
 */
public class ProductModel implements Parcelable {
    public int id;
    public int shopId;
    public String name;
    public String spec;
    public String specDetail;
    public String subtitle;
    public String description;
    public String note;
    public String unit;
    public double price;
    public double rebate;
    public double reward;
    public int stock;
    public int status;
    public String rejectReason;
    public boolean published;
    public int tagState;
    public boolean hasTagOne;
    public boolean hasTagTwo;
    public boolean hasTagThree;
    public boolean hasTagFour;
    public long time;
    public ArrayList<String> images = new ArrayList<String>();
    public boolean selected;

    public ProductModel() {
    }

    public ProductModel(JSONObject object) {
        parse(object);
    }

    public void parse(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            id = object.optInt("id");
            shopId = object.optInt("shopid");
            name = object.optString("name");
            spec = object.optString("spec");
            specDetail = object.optString("specdetail");
            subtitle = object.optString("subtitle");
            description = object.optString("description");
            note = object.optString("note");
            unit = object.optString("unit");
            price = object.optDouble("price", 0);
            rebate = object.optDouble("rebate", 0);
            reward = object.optDouble("reward", 0);
            stock = object.optInt("stock");
            status = object.optInt("status");
            rejectReason = object.optString("reason");
            published = object.optInt("published") == 1;
            tagState = object.optInt("tagstate");
            hasTagOne = object.optInt("tag1") == 1;
            hasTagTwo = object.optInt("tag2") == 1;
            hasTagThree = object.optInt("tag3") == 1;
            hasTagFour = object.optInt("tag4") == 1;
            time = object.optLong("time");
            images.clear();
            JSONArray pics = object.optJSONArray("pics");
            if (pics != null) {
                for (int i = 0; i < pics.length(); i++) {
                    images.add(pics.optString(i));
                }
            }
        } catch (Exception e) {
        }
    }

    public ArrayList<PicModel> getPics() {
        ArrayList<PicModel> pics = new ArrayList<PicModel>();
        for (String url : images) {
            PicModel pic = new PicModel();
            pic.thumbLink = url;
            pic.srcLink = url;
            pics.add(pic);
        }
        return pics;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ProductModel)
                && ((ProductModel) o).id == id;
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
        dest.writeInt(this.shopId);
        dest.writeString(this.name);
        dest.writeString(this.spec);
        dest.writeString(this.specDetail);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.note);
        dest.writeString(this.unit);
        dest.writeDouble(this.price);
        dest.writeDouble(this.rebate);
        dest.writeDouble(this.reward);
        dest.writeInt(this.stock);
        dest.writeInt(this.status);
        dest.writeString(this.rejectReason);
        dest.writeByte(this.published ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tagState);
        dest.writeByte(this.hasTagOne ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTagTwo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTagThree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTagFour ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeStringList(this.images);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ProductModel(Parcel in) {
        this.id = in.readInt();
        this.shopId = in.readInt();
        this.name = in.readString();
        this.spec = in.readString();
        this.specDetail = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.note = in.readString();
        this.unit = in.readString();
        this.price = in.readDouble();
        this.rebate = in.readDouble();
        this.reward = in.readDouble();
        this.stock = in.readInt();
        this.status = in.readInt();
        this.rejectReason = in.readString();
        this.published = in.readByte() != 0;
        this.tagState = in.readInt();
        this.hasTagOne = in.readByte() != 0;
        this.hasTagTwo = in.readByte() != 0;
        this.hasTagThree = in.readByte() != 0;
        this.hasTagFour = in.readByte() != 0;
        this.time = in.readLong();
        in.readStringList(this.images);
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
