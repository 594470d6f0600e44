/*
 * Models a crop choice with py, name, key and thumbnail fields, built from JSON or a Parcel. It is
 * also Serializable so it can sit in a saved question draft. getLinkName highlights a search
 * keyword inside the name with one shared link color, and items are equal when their key strings
 * are equal.
 */
package com.telrivel.peacantdoctor.question.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.telrivel.peacantdoctor.base.PDApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class CropItemModel implements Parcelable, Serializable {
    public String py;
    public String name;
    public String key;
    public String fenlei;
    public String picThumb;
    public boolean isFirst;
    public int index;

    /**
     * Read once when the class loads, so the application instance must exist by then; being
     * static, it is not part of the serialized form.
     */
    public static final int linkColor = PDApplication.getInstance().getResources().getColor(2131034174);


    protected CropItemModel(Parcel in) {
        py = in.readString();
        name = in.readString();
        key = in.readString();
        fenlei = in.readString();
        picThumb = in.readString();
        index = in.readInt();
        isFirst = in.readByte() != 0;
    }

    /**
     * Only py, name, key and picThumb come from JSON, each defaulting to an empty string. fenlei,
     * index and isFirst stay at null, 0 and false until a caller or a Parcel sets them.
     */
    public CropItemModel(JSONObject jItem) {
        try {
            py = jItem.optString("py", "");
            name = jItem.optString("name", "");
            key = jItem.optString("key", "");
            picThumb = jItem.optString("picThumb", "");
        } catch (Exception e) {

        }
    }

    public static final Creator<CropItemModel> CREATOR = new Creator<CropItemModel>() {
        @Override
        public CropItemModel createFromParcel(Parcel in) {
            return new CropItemModel(in);
        }

        @Override
        public CropItemModel[] newArray(int size) {
            return new CropItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(py);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeString(fenlei);
        dest.writeString(picThumb);
        dest.writeInt(index);
        dest.writeByte((byte) (isFirst ? 1 : 0));
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on key only; hashCode hashes the same key and gives 0 for a null key, so equal
        // items land in the same hash bucket.
        if (obj instanceof CropItemModel && ((CropItemModel) obj).key.equals(key)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * Colors every non-overlapping occurrence of keyword in name: "abab" with "ab" gets spans 0
     * to 2 and 2 to 4. A null or empty keyword returns the plain name.
     */
    public CharSequence getLinkName(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            int startIndex = 0;
            SpannableStringBuilder s = new SpannableStringBuilder(name);
            while (name.indexOf(keyword, startIndex) >= 0) {
                int start = name.indexOf(keyword, startIndex);
                int end = start + keyword.length();
                if (start >= 0) {
                    ForegroundColorSpan span = new ForegroundColorSpan(linkColor);
                    s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Resuming at end, with a nonempty keyword, moves the search forward on every
                // pass, so the loop ends.
                startIndex = end;
            }
            return s;
        }

        return name;
    }
}
