/*
 * A sign-card result holding an error number and message, a count, login and sign-in day counts
 * and a previous login time. It is built from JSON or a Parcel and written back to a Parcel in the
 * same field order.
 */
package com.telrivel.peacantdoctor.eshop.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class UsesignCardModel implements Parcelable {

    public int errNo;
    public int sNum;
    public String errMsg = "";
    public int loginDays;
    public int signDays;
    public String preLoginTime = "";

    public UsesignCardModel() {
    }

    /**
     * The read order (errNo, sNum, errMsg, loginDays, signDays, preLoginTime) must stay identical
     * to writeToParcel, or the values land in the wrong fields.
     */
    protected UsesignCardModel(Parcel in) {
        errNo = in.readInt();
        sNum = in.readInt();
        errMsg = in.readString();
        loginDays = in.readInt();
        signDays = in.readInt();
        preLoginTime = in.readString();
    }

    public UsesignCardModel(JSONObject json) {
        this.parseJson(json);
    }

    private void parseJson(JSONObject json) {
        try {
            // Short JSON keys map to longer field names: "snum" to sNum, "ld" to loginDays,
            // "qianld" to signDays. Missing keys give 0 or "", because opt getters do not throw
            // when a key is absent.
            errNo = json.optInt("errNo");
            sNum = json.optInt("snum");
            errMsg = json.optString("errmsg");
            loginDays = json.optInt("ld");
            signDays = json.optInt("qianld");
            preLoginTime = json.optString("prelogintime");
        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errNo);
        dest.writeInt(sNum);
        dest.writeString(errMsg);
        dest.writeInt(loginDays);
        dest.writeInt(signDays);
        dest.writeString(preLoginTime);
    }

    public static final Creator<UsesignCardModel> CREATOR = new Creator<UsesignCardModel>() {
        @Override
        public UsesignCardModel createFromParcel(Parcel in) {
            return new UsesignCardModel(in);
        }

        @Override
        public UsesignCardModel[] newArray(int size) {
            return new UsesignCardModel[size];
        }
    };
}
