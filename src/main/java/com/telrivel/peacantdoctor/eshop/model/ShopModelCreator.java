package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ShopModel from a Parcel; ShopModel.CREATOR.
 */
class ShopModelCreator implements Parcelable.Creator<ShopModel> {
    @Override
    public ShopModel createFromParcel(Parcel in) {
        return new ShopModel(in);
    }

    @Override
    public ShopModel[] newArray(int size) {
        return new ShopModel[size];
    }
}
