/*
 * Represents one searchable catalog entry parsed from JSON, with Parcelable support so it can be
 * passed between Android components. Its highlight method colours every match of a search key in
 * the name. Equality and hashing use only id.
 */
package com.telrivel.peacantdoctor.store.expert.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.telrivel.peacantdoctor.base.PDApplication;

import org.json.JSONObject;

public class StoreCatalogItemModel implements Parcelable {
    /**
     * Resolved once, when the class is first loaded, so the application instance and its resources
     * must already exist by then.
     */
    public static final int highlightColor = PDApplication.getInstance().getResources().getColor(2131034174);
    public String initials;
    public String pinyin;
    public String name;
    public int id;
    public String extra;
    public String picThumb;
    public int count;
    public boolean selected;

    /**
     * getInt throws when id is missing or not numeric. The catch then leaves id at 0 and picThumb
     * null, while the fields read before it keep their values. extra, count and selected are never
     * read from JSON.
     */
    public StoreCatalogItemModel(JSONObject object) {
        try {
            initials = object.optString("py", "");
            pinyin = object.optString("pinyin", "");
            name = object.optString("name", "");
            id = object.getInt("id");
            picThumb = object.optString("picThumb", "");
        } catch (Exception e) {
        }
    }

    /**
     * An empty or null key returns the plain name. Otherwise every non-overlapping match is
     * coloured, and scanning resumes at the end of the last match: for name "abxab" and key "ab"
     * the spans cover 0-2 and 3-5.
     */
    public CharSequence highlight(String key) {
        if (TextUtils.isEmpty(key))
            return name;
        else {
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            int idx = 0;
            while (name.indexOf(key, idx) >= 0) {
                int start = name.indexOf(key, idx);
                int end = start + key.length();
                idx = end;
                if (start >= 0)
                    builder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
    }


    @Override
    public boolean equals(Object o) {
        return (o instanceof StoreCatalogItemModel)
                && ((StoreCatalogItemModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.initials);
        dest.writeString(this.pinyin);
        dest.writeString(this.name);
        dest.writeInt(this.id);
        dest.writeString(this.extra);
        dest.writeString(this.picThumb);
        dest.writeInt(this.count);
        // selected travels as one byte, 1 for true and 0 otherwise, and the Parcel constructor
        // reads it back from the same position.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected StoreCatalogItemModel(Parcel in) {
        this.initials = in.readString();
        this.pinyin = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
        this.extra = in.readString();
        this.picThumb = in.readString();
        this.count = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<StoreCatalogItemModel> CREATOR = new Creator<StoreCatalogItemModel>() {
        @Override
        public StoreCatalogItemModel createFromParcel(Parcel source) {
            return new StoreCatalogItemModel(source);
        }

        @Override
        public StoreCatalogItemModel[] newArray(int size) {
            return new StoreCatalogItemModel[size];
        }
    };
}
