package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The user's login days and make-up sign cards. The card dialog shows cardTitle (the missed date),
 * cardContent (the login days after making it up) and cardCount (the cards left).
 */
public class SignCardModel implements Parcelable {
    public int signDays;
    public int cardCount;
    public String cardTitle = "";
    public int cardContent;

    public SignCardModel() {
    }

    public SignCardModel(JSONObject json) {
        try {
            signDays = json.optInt("signdays");
            cardCount = json.optInt("cardcount");
            cardTitle = json.optString("cardtitle", "");
            cardContent = json.optInt("cardcontent");
        } catch (Exception ignored) {
        }
    }

    protected SignCardModel(Parcel in) {
        signDays = in.readInt();
        cardCount = in.readInt();
        cardTitle = in.readString();
        cardContent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(signDays);
        dest.writeInt(cardCount);
        dest.writeString(cardTitle);
        dest.writeInt(cardContent);
    }

    public static final Creator<SignCardModel> CREATOR = new Creator<SignCardModel>() {
        @Override
        public SignCardModel createFromParcel(Parcel in) {
            return new SignCardModel(in);
        }

        @Override
        public SignCardModel[] newArray(int size) {
            return new SignCardModel[size];
        }
    };
}
