/*
 * A Parcelable event that carries a result index, a count and a sign card. EShopActivity receives
 * it over EventBus and writes resultIndex into the header's score.
 */
package com.telrivel.peacantdoctor.eshop.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.telrivel.peacantdoctor.eshop.model.SignCardModel;

public class ResultSingCard implements Parcelable {
    public int resultIndex;
    public int resultCount;
    public SignCardModel signCard;

    public ResultSingCard() {
    }

    /**
     * This constructor leaves resultCount at 0.
     */
    public ResultSingCard(int resultIndex, SignCardModel signCard) {
        this.resultIndex = resultIndex;
        this.signCard = signCard;
    }

    /**
     * Fields are read in the order writeToParcel writes them: index, count, then card. Changing
     * one side without the other scrambles the values.
     */
    protected ResultSingCard(Parcel in) {
        resultIndex = in.readInt();
        resultCount = in.readInt();
        // The model's own class loader lets the nested Parcelable be found when the parcel is
        // read.
        signCard = in.readParcelable(SignCardModel.class.getClassLoader());
    }

    public static final Creator<ResultSingCard> CREATOR = new Creator<ResultSingCard>() {
        @Override
        public ResultSingCard createFromParcel(Parcel in) {
            return new ResultSingCard(in);
        }

        @Override
        public ResultSingCard[] newArray(int size) {
            return new ResultSingCard[size];
        }
    };

    public SignCardModel getSignCard() {
        return signCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultIndex);
        dest.writeInt(resultCount);
        dest.writeParcelable(signCard, flags);
    }
}
