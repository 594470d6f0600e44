/*
 * Holds one shop's profile, location and rating, plus its pictures, goods, promotions and
 * comments. It is filled from JSON by parseJson or restored from a Parcel. It also formats the
 * distance from a given point and tracks the map marker state that ShopMarker sets. parseJson can
 * run again on an existing instance and merges the new data into it. markerState is never read
 * from JSON, so it survives a re-parse.
 */
package com.telrivel.peacantdoctor.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopModel implements Parcelable {
    public ArrayList<ShopPicModel> pics = new ArrayList<>();

    public ArrayList<ShopGoodsModel> goods = new ArrayList<>();

    public ArrayList<ShopPromotionModel> promotions = new ArrayList<>();

    public UserModel user = new UserModel();

    /**
     * Private, and filled only from parseJson's "commentList" array or by unparceling.
     */
    private ArrayList<ShopCmtModel> comments = new ArrayList<>();

    public int sellerId;

    public int shopId;

    public String name = "";

    public String address = "";

    /**
     * Becomes NaN after parseJson when "lat" is absent. Any value that is not positive turns off
     * the distance text.
     */
    public double latitude;

    public double longitude;

    public String phone = "";

    public String contact = "";

    /**
     * parseJson overwrites this default with an empty string when the "logo" key is missing;
     * licence behaves the same way.
     */
    public String logo = "http://shop.example/static/images/icon-120.png";

    public String licence = "http://shop.example/static/images/icon-120.png";

    public int commentCount;

    public boolean vip;

    public boolean hasReward;

//    0代表未创建marker，1代表创建但未高亮, 2代表创建且已经高亮
    public int markerState = 0;

    public String province = "";

    public String city = "";

    public String district = "";

    private int userId;

    private long createTime;

    /**
     * Holds the raw "rate" value; getRating halves it.
     */
    private float rating;

    private String intro = "";

    private String weedKiller = "";
    private String insecticide = "";
    private String fungicide = "";
    private String fertilizer = "";
    private String seed = "";

    public ShopModel() {

    }

    /**
     * Delegates to parseJson, so the same swallowed-exception behavior applies to new instances.
     */
    public ShopModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding a field means
     * changing both at the same position.
     */
    protected ShopModel(Parcel in) {
        pics = in.createTypedArrayList(ShopPicModel.CREATOR);
        goods = in.createTypedArrayList(ShopGoodsModel.CREATOR);
        promotions = in.createTypedArrayList(ShopPromotionModel.CREATOR);
        user = in.readParcelable(UserModel.class.getClassLoader());
        comments = in.createTypedArrayList(ShopCmtModel.CREATOR);
        sellerId = in.readInt();
        shopId = in.readInt();
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        phone = in.readString();
        contact = in.readString();
        commentCount = in.readInt();
        logo = in.readString();
        licence = in.readString();
        vip = in.readByte() != 0;
        hasReward = in.readByte() != 0;
        markerState = in.readInt();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        userId = in.readInt();
        intro = in.readString();
        weedKiller = in.readString();
        insecticide = in.readString();
        fungicide = in.readString();
        fertilizer = in.readString();
        seed = in.readString();
        rating = in.readFloat();
        createTime = in.readLong();
    }

    public static final Creator<ShopModel> CREATOR = new Creator<ShopModel>() {
        @Override
        public ShopModel createFromParcel(Parcel in) {
            return new ShopModel(in);
        }

        @Override
        public ShopModel[] newArray(int size) {
            return new ShopModel[size];
        }
    };

    /**
     * The argument point and this shop's stored point go to DistanceUtil. getDistanceText treats
     * the result as meters.
     */
    private double distanceTo(double latitude, double longitude) {
        LatLng point1 = new LatLng(latitude, longitude);
        LatLng point2 = new LatLng(this.latitude, this.longitude);

        return DistanceUtil.getDistance(point1, point2);
    }

    /**
     * Builds a new LatLng on each call from the stored coordinates.
     */
    public LatLng getLocation()
    {
        return new LatLng(latitude, longitude);
    }

    /**
     * Returns an empty string unless both stored coordinates are positive, which also covers NaN
     * from a missing key. Above 1000, the distance is shown in kilometers with two decimals, so
     * 2345 m gives 2.35. Above 10 it is shown in meters with two decimals, so exactly 1000 still
     * shows as 1000.00 meters. At 10 or below, a fixed nearby phrase is returned. Formatting uses
     * the default locale.
     */
    public String getDistanceText(double latitude, double longitude)
    {
        if(this.latitude > 0 && this.longitude > 0)
        {
            double distance = distanceTo(latitude, longitude);

            if(distance > 1000)
            {
                return String.format("距离%.2f千米 ", distance / 1000);
            }
            else if(distance > 10)
            {
                return String.format("距离%.2f米 ", distance);
            }
            else
            {
                return "就在你身边";
            }
        }
        else
        {
            return "";
        }

    }

    /**
     * Scalar fields are overwritten in order. Missing keys give 0, false or empty strings, and
     * latitude and longitude become NaN because optDouble returns NaN. Any exception is swallowed,
     * which leaves the fields before it updated and those after it unchanged.
     */
    public void parseJson(JSONObject json) {
        try
        {
            shopId = json.optInt("id");

            userId = json.optInt("uid");

            sellerId = json.optInt("sid");

            name = json.optString("name", "");

            contact = json.optString("contact", "");

            intro = json.optString("intro", "");

            address = json.optString("address", "");

            province = json.optString("prov", "");

            city = json.optString("city", "");

            district = json.optString("district", "");

            latitude = json.optDouble("lat");

            longitude = json.optDouble("lon");

            phone = json.optString("phone", "");

            weedKiller = json.optString("chucaoji", "");
            insecticide = json.optString("shachongji", "");
            fungicide = json.optString("shajunji", "");
            fertilizer = json.optString("huafei", "");
            seed = json.optString("zhongzi", "");

            // optInt converts the value to an int before it is stored in the float field, so 7.5
            // becomes 7.
            rating = json.optInt("rate");

            commentCount = json.optInt("comment_count");

            logo = json.optString("logo", "");

            licence = json.optString("licence", "");

            createTime = json.optLong("create_time");

            // Parses into the existing user object rather than replacing it.
            user.parseJson(json.optJSONObject("user"));

            vip = json.optBoolean("vip");

            hasReward = json.optBoolean("hasReward");

            // Each list is cleared and rebuilt only when its array is present. An absent key keeps
            // the list from an earlier parse, while an empty array empties it.
            JSONArray newCommentListJson = json.optJSONArray("commentList");
            if (newCommentListJson != null) {
                comments.clear();
                for (int i = 0; i < newCommentListJson.length(); ++i) {
                    comments.add(new ShopCmtModel(newCommentListJson.optJSONObject(i)));
                }
            }

            JSONArray picListJson = json.optJSONArray("piclist");
            if (picListJson != null) {
                pics.clear();
                for (int i = 0; i < picListJson.length(); ++i) {
                    pics.add(new ShopPicModel(picListJson.optJSONObject(i)));
                }
            }

            JSONArray newGoodsListJson = json.optJSONArray("goods");
            if (newGoodsListJson != null) {
                goods.clear();
                for (int i = 0; i < newGoodsListJson.length(); ++i) {
                    goods.add(new ShopGoodsModel(newGoodsListJson.optJSONObject(i)));
                }
            }

            JSONArray promListJson = json.optJSONArray("promotions");
            if (promListJson != null) {
                promotions.clear();
                for (int i = 0; i < promListJson.length(); ++i) {
                    promotions.add(new ShopPromotionModel(promListJson.optJSONObject(i)));
                }
            }
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * Halves the raw value, so 7 gives 3.5.
     */
    public float getRating() {
        return rating / 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * markerState is written too, so a restored copy keeps its marker state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pics);
        dest.writeTypedList(goods);
        dest.writeTypedList(promotions);
        dest.writeParcelable(user, 0);
        dest.writeTypedList(comments);
        dest.writeInt(sellerId);
        dest.writeInt(shopId);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(phone);
        dest.writeString(contact);
        dest.writeInt(commentCount);
        dest.writeString(logo);
        dest.writeString(licence);
        dest.writeByte((byte) (vip ? 1 : 0));
        dest.writeByte((byte) (hasReward ? 1 : 0));
        dest.writeInt(markerState);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeInt(userId);
        dest.writeString(intro);
        dest.writeString(weedKiller);
        dest.writeString(insecticide);
        dest.writeString(fungicide);
        dest.writeString(fertilizer);
        dest.writeString(seed);
        dest.writeFloat(rating);
        dest.writeLong(createTime);
    }
}
