package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AlipayInfoModel implements Parcelable {

    public AlipayInfoModel() {
    }

    public AlipayInfoModel(JSONObject object) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AlipayInfoModel> CREATOR = null;
}
