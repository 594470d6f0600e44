package com.telrivel.peacantdoctor.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator of SignModel.
 */
class SignModelCreator implements Parcelable.Creator<SignModel> {

    @Override
    public SignModel createFromParcel(Parcel in) {
        return new SignModel(in);
    }

    @Override
    public SignModel[] newArray(int size) {
        return new SignModel[size];
    }
}
