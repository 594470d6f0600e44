/*
 * Describes one picture by an id plus remote links and local paths for its thumbnail and full-size
 * image. It can be passed through a Parcel or Java serialization and is compared by value.
 */
package com.telrivel.peacantdoctor.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PicModel implements Parcelable, Serializable {

    public String id = "", thumbLink = "", srcLink = "";
    public String thumbPath = "", srcPath = "";

    public PicModel() {

    }

    /**
     * Field order must mirror writeToParcel: id, thumbLink, srcLink, thumbPath, srcPath.
     */
    protected PicModel(Parcel in) {
        this.id = in.readString();
        this.thumbLink = in.readString();
        this.srcLink = in.readString();
        this.thumbPath = in.readString();
        this.srcPath = in.readString();
    }

    public static final Creator<PicModel> CREATOR = new Creator<PicModel>() {
        @Override
        public PicModel createFromParcel(Parcel in) {
            return new PicModel(in);
        }

        @Override
        public PicModel[] newArray(int size) {
            return new PicModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof PicModel) {
            PicModel other = (PicModel) o;
            equal = id.equals(other.id) && thumbLink.equals(other.thumbLink) && srcLink.equals(other.srcLink)
                    && thumbPath.equals(other.thumbPath)
                    && srcPath.equals(other.srcPath);
        }
        return equal;
    }


    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(thumbLink);
        parcel.writeString(srcLink);
        parcel.writeString(thumbPath);
        parcel.writeString(srcPath);
    }
}
