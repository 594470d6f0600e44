/*
 * A draw result built from a JSON object or from a Parcel. parseJson reads the plain fields, the
 * lucks array and a nested sign card, and writeToParcel mirrors the Parcel constructor field for
 * field. EShopActivity copies its gold and sign card into the shop header.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LuckdrawModel implements Parcelable {

    public int oid;
    /**
     * String fields start empty, so a freshly created instance holds no null strings.
     */
    public String image = "";
    public String desc = "";
    public String luckLevel = "";
    public int luckType;
    public int gold;
    public ArrayList<LuckModel> lucks = new ArrayList<>();
    public SignCardModel signCard;

    public LuckdrawModel() {
    }

    /**
     * The lucks list is written first, so it is read first; the remaining order must match
     * writeToParcel exactly.
     */
    protected LuckdrawModel(Parcel in) {
        lucks = in.createTypedArrayList(LuckModel.CREATOR);
        oid = in.readInt();
        image = in.readString();
        desc = in.readString();
        luckLevel = in.readString();
        luckType = in.readInt();
        gold = in.readInt();
        signCard = in.readParcelable(SignCardModel.class.getClassLoader());
    }

    public LuckdrawModel(JSONObject json) {
        this.parseJson(json);
    }

    private void parseJson(JSONObject json) {
        try {
            // opt getters give 0 or "" for missing keys instead of throwing. The keys "lucklevel"
            // and "type" fill luckLevel and luckType.
            oid = json.optInt("oid");
            image = json.optString("image");
            desc = json.optString("desc");
            luckLevel = json.optString("lucklevel");
            luckType = json.optInt("type");
            gold = json.optInt("gold");

            JSONArray jsonArray = json.optJSONArray("lucks");
            // Without a "lucks" array the list keeps its current contents. With one, the list is
            // rebuilt, and each element from optJSONObject is passed to LuckModel as is.
            if (jsonArray != null) {
                lucks.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    lucks.add(new LuckModel(jsonArray.optJSONObject(i)));
                }
            }

            signCard = new SignCardModel(json.optJSONObject("signcard"));
        } catch (Exception e) {
        }
    }

    public boolean hasLuckLevel() {
        // True when luckLevel is neither null nor empty.
        return !TextUtils.isEmpty(luckLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(lucks);
        dest.writeInt(oid);
        dest.writeString(image);
        dest.writeString(desc);
        dest.writeString(luckLevel);
        dest.writeInt(luckType);
        dest.writeInt(gold);
        dest.writeParcelable(signCard, flags);
    }

    public static final Creator<LuckdrawModel> CREATOR = new Creator<LuckdrawModel>() {
        @Override
        public LuckdrawModel createFromParcel(Parcel in) {
            return new LuckdrawModel(in);
        }

        @Override
        public LuckdrawModel[] newArray(int size) {
            return new LuckdrawModel[size];
        }
    };
}
