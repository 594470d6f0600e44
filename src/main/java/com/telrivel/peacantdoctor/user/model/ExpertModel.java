/*
 * Represents an expert profile built from a JSON object and passed between Android components as a
 * Parcelable. parseJson fills the flat string fields and replaces the crop list with the crops
 * parsed from the "plants" array. It then hands the "etInfo" and "ufield" sub-objects to the
 * nested type and field models, which parse themselves. The Parcel constructor reads crops, state,
 * the strings and the two nested models in exactly the order writeToParcel writes them, so both
 * methods must change together.
 */
package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.question.model.CropCategory;
import com.telrivel.peacantdoctor.question.model.CropItemModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExpertModel implements Parcelable {
    public ArrayList<CropItemModel> crops = new ArrayList<>();
    public int state;
    public String name = "";
    public String intro = "";
    public String address = "";
    public String idCardImgUrl = "";
    public String idCardImg2Url = "";
    public String qualificationUrl = "";
    public String addrProv = "";
    public String addrCity = "";
    public String addrDistrict = "";
    /**
     * Created up front because parseJson calls into these objects directly instead of assigning
     * new ones.
     */
    public ExpertTypeModel type = new ExpertTypeModel();
    public ExpertFieldModel field = new ExpertFieldModel();

    public ExpertModel() {

    }

    protected ExpertModel(Parcel in) {
        crops = in.createTypedArrayList(CropItemModel.CREATOR);
        state = in.readInt();
        name = in.readString();
        intro = in.readString();
        address = in.readString();
        idCardImgUrl = in.readString();
        idCardImg2Url = in.readString();
        qualificationUrl = in.readString();
        addrProv = in.readString();
        addrCity = in.readString();
        addrDistrict = in.readString();
        type = in.readParcelable(ExpertTypeModel.class.getClassLoader());
        field = in.readParcelable(ExpertFieldModel.class.getClassLoader());
    }

    public static final Creator<ExpertModel> CREATOR = new Creator<ExpertModel>() {
        @Override
        public ExpertModel createFromParcel(Parcel in) {
            return new ExpertModel(in);
        }

        @Override
        public ExpertModel[] newArray(int size) {
            return new ExpertModel[size];
        }
    };

    public ExpertModel(JSONObject json) {
        parseJson(json);
    }

    /**
     * Fields are assigned in order inside one try, so an exception partway through leaves every
     * later field at its previous value. A missing "state" gives 0, and each missing string key
     * gives an empty string.
     */
    private void parseJson(JSONObject json) {
        try {
            state = json.optInt("state");
            name = json.optString("name", "");
            intro = json.optString("intro", "");
            address = json.optString("address", "");
            idCardImgUrl = json.optString("idcardimgUrl", "");
            idCardImg2Url = json.optString("idcardimg2Url", "");
            qualificationUrl = json.optString("qualificationUrl", "");
            addrProv = json.optString("addrProv", "");
            addrCity = json.optString("addrCity", "");
            addrDistrict = json.optString("addrDistrict", "");

            // Clearing first makes a repeat parse replace the crop list rather than append to it.
            crops.clear();
            crops.addAll(CropCategory.parseCrops(json.optJSONArray("plants")));

            type.parseJson(json.optJSONObject("etInfo"));
            field.parseJson(json.optJSONObject("ufield"));
        } catch (Exception ex) {
        }
    }

    /**
     * Joins crop names with single spaces and trims the trailing one, so crops named A and B give
     * "A B". An empty list gives an empty string.
     */
    public String getCropNames() {
        String names = "";
        for (CropItemModel crop : crops) {
            names = names + crop.name + " ";
        }
        return names.trim();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(crops);
        dest.writeInt(state);
        dest.writeString(name);
        dest.writeString(intro);
        dest.writeString(address);
        dest.writeString(idCardImgUrl);
        dest.writeString(idCardImg2Url);
        dest.writeString(qualificationUrl);
        dest.writeString(addrProv);
        dest.writeString(addrCity);
        dest.writeString(addrDistrict);
        dest.writeParcelable(type, 0);
        dest.writeParcelable(field, 0);
    }
}
