package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MoneyDetailModel implements Parcelable {

    public MoneyDetailModel() {
    }

    public MoneyDetailModel(JSONObject object) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MoneyDetailModel> CREATOR = null;
}
