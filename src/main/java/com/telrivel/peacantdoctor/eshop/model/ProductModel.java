package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.base.model.PicModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One goods item of the points mall. payType 1 is paid in gold, 2 in money, any other value in
 * both. type 1 to 3 are bought through the buy sheet (3 is the make-up sign card), 4 and 5 are
 * lucky draws. kind 1 is a physical item that is mailed, 2 an item charged automatically.
 */
public class ProductModel implements Parcelable {
    public int id;
    public String title = "";
    public String description = "";
    public String detailUrl = "";
    public ArrayList<String> images = new ArrayList<>();
    public double price;
    public int gold;
    public int stock;
    public int payType;
    public int type;
    public int kind;
    public boolean canBuy;
    public String buyTip = "";
    public boolean showTag;
    public int limitFlag;
    public int limitState;
    public int limitCount;
    public long startTime;
    public LuckInfoModel drawInfo = new LuckInfoModel();

    public ProductModel() {
    }

    /**
     * Missing keys give 0, false or an empty string. A null json leaves every field at its default.
     */
    public ProductModel(JSONObject json) {
        try {
            id = json.optInt("id");
            title = json.optString("title", "");
            description = json.optString("desc", "");
            detailUrl = json.optString("detailurl", "");
            JSONArray imageArray = json.optJSONArray("images");
            if (imageArray != null) {
                for (int i = 0; i < imageArray.length(); i++) {
                    images.add(imageArray.optString(i));
                }
            }
            price = json.optDouble("price", 0);
            gold = json.optInt("gold");
            stock = json.optInt("stock");
            payType = json.optInt("paytype");
            type = json.optInt("type");
            kind = json.optInt("kind");
            canBuy = json.optBoolean("canbuy");
            buyTip = json.optString("buytip", "");
            showTag = json.optBoolean("showtag");
            limitFlag = json.optInt("limitflag");
            limitState = json.optInt("limitstate");
            limitCount = json.optInt("limitcount");
            startTime = json.optLong("starttime");
            drawInfo = new LuckInfoModel(json.optJSONObject("drawinfo"));
        } catch (Exception ignored) {
        }
    }

    /**
     * The price as the buy sheet shows it: "9.9元", "100金币" or "9.9元+100金币".
     */
    public String getPriceText() {
        if (payType == 2) {
            return String.format("%s元", price);
        } else if (payType == 1) {
            return String.format("%s金币", gold);
        }
        return String.format("%s元+%s金币", price, gold);
    }

    /**
     * The start of a limited sale, in seconds since the epoch, as "MM-dd HH:mm".
     */
    public String getStartTimeText() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(startTime * 1000));
    }

    /**
     * The images as picture models for the album.
     */
    public ArrayList<PicModel> getPictures() {
        ArrayList<PicModel> pictures = new ArrayList<>();
        for (String url : images) {
            PicModel pic = new PicModel();
            pic.srcLink = url;
            pic.thumbLink = url;
            pictures.add(pic);
        }
        return pictures;
    }

    protected ProductModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        detailUrl = in.readString();
        images = in.createStringArrayList();
        price = in.readDouble();
        gold = in.readInt();
        stock = in.readInt();
        payType = in.readInt();
        type = in.readInt();
        kind = in.readInt();
        canBuy = in.readByte() != 0;
        buyTip = in.readString();
        showTag = in.readByte() != 0;
        limitFlag = in.readInt();
        limitState = in.readInt();
        limitCount = in.readInt();
        startTime = in.readLong();
        drawInfo = in.readParcelable(LuckInfoModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(detailUrl);
        dest.writeStringList(images);
        dest.writeDouble(price);
        dest.writeInt(gold);
        dest.writeInt(stock);
        dest.writeInt(payType);
        dest.writeInt(type);
        dest.writeInt(kind);
        dest.writeByte((byte) (canBuy ? 1 : 0));
        dest.writeString(buyTip);
        dest.writeByte((byte) (showTag ? 1 : 0));
        dest.writeInt(limitFlag);
        dest.writeInt(limitState);
        dest.writeInt(limitCount);
        dest.writeLong(startTime);
        dest.writeParcelable(drawInfo, flags);
    }

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
