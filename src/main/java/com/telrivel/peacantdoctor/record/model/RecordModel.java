/*
 * Holds one record's ids, timestamp, name, type, price, specification, rebate and picture paths,
 * and converts it between an Android Parcel, a JSON string and a key or file name. writeToParcel
 * and the Parcel constructor use the same field order, so changing one side means changing the
 * other. Equality uses only timeStamp, uid and sid, the same three values getRecordKey is built
 * from. fromJson fills an existing instance rather than creating one.
 */
package com.telrivel.peacantdoctor.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordModel implements Parcelable{

    public long timeStamp;
    public int sid;
    public int uid;
    public String name;
    public String type;
    public double price;
    public String specification;//规格
    public double rebate;
    public ArrayList<String> pics = new ArrayList<>();


    public static final Parcelable.Creator<RecordModel> CREATOR = new RecordModelCreator();


    public RecordModel (){
    }


    /**
     * Reads in exactly the order writeToParcel writes (long, uid, sid, name, type, specification,
     * price, rebate, list); any mismatch would shift values into the wrong fields. The list read
     * here replaces the one created at field initialisation.
     */
    protected RecordModel(Parcel in) {
        this.timeStamp = in.readLong();
        this.uid = in.readInt();
        this.sid = in.readInt();
        this.name = in.readString();
        this.type = in.readString();
        this.specification = in.readString();
        this.price = in.readDouble();
        this.rebate = in.readDouble();
        this.pics = in.createStringArrayList();
    }

    @Override
    public boolean equals(Object obj) {
        // Two records with the same timestamp, uid and sid are equal even when name, price or
        // pictures differ.
        return  obj instanceof RecordModel
                &&  ((RecordModel)obj).timeStamp == this.timeStamp
                &&  ((RecordModel)obj).uid == this.uid
                &&  ((RecordModel)obj).sid == this.sid;
    }

    public void fromJson(String jsonString) {
        // Any failure, including unparseable text, is swallowed; fields assigned before the
        // failure keep their new values and the rest keep their old ones.
        try {
            JSONObject root = new JSONObject(jsonString);
            // The opt getters fall back instead of throwing: missing numbers become 0, a missing
            // string becomes "", and a missing price or rebate becomes NaN.
            this.timeStamp = root.optLong("timeStamp");
            this.uid = root.optInt("uid");
            this.sid = root.optInt("sid");
            this.name = root.optString("name");
            this.specification = root.optString("specification");
            this.price = root.optDouble("price");
            this.rebate = root.optDouble("rebate");
            this.type = root.optString("type");
            // When "pics" is absent the current list is kept; when present it replaces the list
            // entirely.
            JSONArray items = root.optJSONArray("pics");
            if (items != null) {
                pics.clear();
                int size = items.length();
                for (int i = 0; i < size; i++) {
                    pics.add(items.optString(i));
                }
            }
        } catch (Throwable ignored) {//NOSONAR

        }
    }

    public String toJson() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("timeStamp", timeStamp);
        root.put("uid", uid);
        root.put("sid", sid);
        root.put("name", name);
        root.put("specification",specification);
        // JSONObject rejects NaN, so NaN values are left out, and fromJson reads the missing key
        // back as NaN.
        if (!Double.isNaN(price)) root.put("price",price);
        if (!Double.isNaN(rebate)) root.put("rebate",rebate);
        root.put("type",type);
        JSONArray items = new JSONArray();
        for (String v : pics) {
            items.put(v);
        }
        root.put("pics", items);
        return root.toString();
    }
    public String getFileName(){
        return String.format("%s.txt", this.getRecordKey());
    }

    public String getRecordKey(){
        // For sid 12, uid 7 and timeStamp 1500 this gives "S12_U7_1500", and getFileName gives
        // "S12_U7_1500.txt".
        return String.format("S%s_U%s_%s",this.sid,this.uid,this.timeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeStamp);
        dest.writeInt(this.uid);
        dest.writeInt(this.sid);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.specification);
        dest.writeDouble(this.price);
        dest.writeDouble(this.rebate);
        dest.writeStringList(this.pics);
    }
}
