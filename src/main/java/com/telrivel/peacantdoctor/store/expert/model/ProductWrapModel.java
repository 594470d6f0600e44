package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProductWrapModel implements Parcelable {

    public ProductWrapModel() {
    }

    public ProductWrapModel(JSONObject object) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ProductWrapModel> CREATOR = null;
    public static class ProductShopModel implements Parcelable {
        public int describeContents() { return 0; }
        public void writeToParcel(Parcel dest, int flags) { }
    }
}
