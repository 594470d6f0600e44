/*
 * Models a friend who can be invited to a question, read from JSON or a Parcel and Serializable so
 * it can be stored in a question draft. isSelected is selection state that comes only from callers
 * or a Parcel, never from JSON. Identity is the user id: equals and hashCode both use uId.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class InvitationFriendModel implements Parcelable, Serializable {
    public int uId;
    public String name;
    public String portraitThumb;
    public String express;
    public boolean isSelected;

    public InvitationFriendModel() {

    }

    protected InvitationFriendModel(Parcel in) {
        uId = in.readInt();
        name = in.readString();
        portraitThumb = in.readString();
        express = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<InvitationFriendModel> CREATOR = new Creator<InvitationFriendModel>() {
        @Override
        public InvitationFriendModel createFromParcel(Parcel in) {
            return new InvitationFriendModel(in);
        }

        @Override
        public InvitationFriendModel[] newArray(int size) {
            return new InvitationFriendModel[size];
        }
    };

    public InvitationFriendModel(JSONObject jItem) {
        parse(jItem);
    }

    private void parse(JSONObject jItem) {
        try {
            // The JSON key is id; missing keys give 0 or empty strings.
            uId = jItem.optInt("id");
            name = jItem.optString("name");
            portraitThumb = jItem.optString("portraitThumb");
            express = jItem.optString("express");
        } catch (Throwable e) {

        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor, including isSelected written as one
        // byte, 1 for true.
        dest.writeInt(uId);
        dest.writeString(name);
        dest.writeString(portraitThumb);
        dest.writeString(express);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof InvitationFriendModel && ((InvitationFriendModel) obj).uId == uId) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return uId;
    }
}
