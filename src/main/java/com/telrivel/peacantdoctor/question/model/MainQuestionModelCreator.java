package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Parcel creator of MainQuestionModel.
 */
class MainQuestionModelCreator implements Parcelable.Creator<MainQuestionModel> {
    @Override
    public MainQuestionModel createFromParcel(Parcel source) {
        return new MainQuestionModel(source);
    }

    @Override
    public MainQuestionModel[] newArray(int size) {
        return new MainQuestionModel[size];
    }
}
