package com.telrivel.peacantdoctor.record.model;

import android.os.Parcel;
import android.os.Parcelable;

class RecordModelCreator implements Parcelable.Creator<RecordModel> {

    @Override
    public RecordModel createFromParcel(Parcel in) {
        return new RecordModel(in);
    }

    @Override
    public RecordModel[] newArray(int size) {
        return new RecordModel[size];
    }
}
