/*
 * The shop page header holds score totals, banner and category lists, and the selected category.
 * It is filled from a JSON response and passed around as a Parcelable. parseJson sets the scores
 * and appends to both lists. getCategoryId maps the selected index to a category id, and
 * isNotEmpty tells whether anything was set. signCard is left out of both the parcel and the
 * emptiness check.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeaderModel implements Parcelable {


    public int bannerPosition;
    public int selectedIndex;
    public int totalScore;
    public int dailyLoginScore;
    public ArrayList<CategoriesModel> categories = new ArrayList<>();
    public ArrayList<ShopBannerModel> banners = new ArrayList<>();
    /**
     * The user's make-up sign cards, as the sign-in and lucky-draw results hand them in. It is not
     * parcelled.
     */
    public SignCardModel signCard;

    public HeaderModel() {
    }

    protected HeaderModel(Parcel in) {
        this.bannerPosition = in.readInt();
        this.selectedIndex = in.readInt();
        this.totalScore = in.readInt();
        this.dailyLoginScore = in.readInt();
        this.categories = in.createTypedArrayList(CategoriesModel.CREATOR);
        this.banners = in.createTypedArrayList(ShopBannerModel.CREATOR);
    }

    /**
     * Falls back to 0 when the index is past the end of the list, such as index 2 with two
     * categories.
     */
    public int getCategoryId() {
        if (selectedIndex < categories.size()) {
            return categories.get(selectedIndex).categoryId;
        } else {
            return 0;
        }
    }

    /**
     * The lists are appended to, not cleared, so calling this twice doubles the entries. Banners
     * are read before categories, and a failing element stops the rest. A bad banner leaves the
     * categories empty, while items parsed before the failure stay.
     */
    public void parseJson(JSONObject obj) {
        try {
            JSONObject scores = obj.optJSONObject("scores");
            if (scores != null) {
                this.totalScore = scores.optInt("total");
                this.dailyLoginScore = scores.optInt("clogin");
            }

            JSONArray bannerArray = obj.optJSONArray("banners");
            if (bannerArray != null) {
                int len = bannerArray.length();
                for (int i = 0; i < len; i++) {
                    ShopBannerModel model = new ShopBannerModel(bannerArray.getJSONObject(i));
                    banners.add(model);
                }
            }

            JSONArray categoryArray = obj.optJSONArray("categories");
            if (categoryArray != null) {
                int len = categoryArray.length();
                for (int i = 0; i < len; i++) {
                    CategoriesModel model = new CategoriesModel(categoryArray.getJSONObject(i));
                    categories.add(model);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True when any parcelled field differs from its default; a model holding only signCard still
     * counts as empty.
     */
    public boolean isNotEmpty() {
        return selectedIndex != 0 || bannerPosition != 0 || totalScore != 0
                || dailyLoginScore != 0 || categories.size() != 0 || banners.size() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeInt(this.bannerPosition);
        dest.writeInt(this.selectedIndex);
        dest.writeInt(this.totalScore);
        dest.writeInt(this.dailyLoginScore);
        dest.writeTypedList(this.categories);
        dest.writeTypedList(this.banners);
    }

    public static final Parcelable.Creator<HeaderModel> CREATOR = new Parcelable.Creator<HeaderModel>() {
        @Override
        public HeaderModel createFromParcel(Parcel source) {
            return new HeaderModel(source);
        }

        @Override
        public HeaderModel[] newArray(int size) {
            return new HeaderModel[size];
        }
    };
}
