/*
 * Holds one mall item, filled either from a JSON object or from a Parcel. writeToParcel and the
 * Parcel constructor handle the same eleven fields in the same order. user is in neither, so an
 * unparceled item always gets a fresh UserModel. count and note travel through the Parcel but are
 * never read from JSON.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.user.model.UserModel;

import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ShopModel implements Parcelable {
    public int pid;//物品id
    public String name = "";//物品名称
    public String shortName = "";//短名称
    public int price;//价格
    public int store;//商品数量
    public int type;//物品类型
    public int disable;//1:不可使用
    public String btnMessage = "";//按钮文本
    public String thumbUrl = "";//物品图标
    public UserModel user = new UserModel();
    public int count;
    public String note;

    public ShopModel() {
    }

    public ShopModel(JSONObject json) {
        parseJson(json);
    }

    // optInt gives 0 and optString gives "" for an absent key, so a partial object still fills
    // every field. A null json throws on the first opt call; the empty catch absorbs it and leaves
    // every field at its default.
    private void parseJson(JSONObject json) {
        try {
            pid = json.optInt("pid");
            name = json.optString("name");
            shortName = json.optString("short_name");
            price = json.optInt("price");
            store = json.optInt("store");
            type = json.optInt("type");
            disable = json.optInt("disable");
            // Like the other fields this uses optString, so an absent "btnmsg" yields "" and
            // thumbUrl is still parsed.
            btnMessage = json.optString("btnmsg");
            thumbUrl = json.optString("thumb");

        } catch (Exception e) {
        }
    }

    // Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
    // the other shifts every later value into the wrong field.
    protected ShopModel(Parcel in) {
        pid = in.readInt();
        name = in.readString();
        shortName = in.readString();
        price = in.readInt();
        store = in.readInt();
        type = in.readInt();
        disable = in.readInt();
        btnMessage = in.readString();
        thumbUrl = in.readString();
        count = in.readInt();
        note = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeInt(price);
        dest.writeInt(store);
        dest.writeInt(type);
        dest.writeInt(disable);
        dest.writeString(btnMessage);
        dest.writeString(thumbUrl);
        dest.writeInt(count);
        dest.writeString(note);
    }
    // Android finds this static field by name when it rebuilds a ShopModel from a Parcel.
    public static final Parcelable.Creator CREATOR = new ShopModelCreator();



}
