package com.telrivel.peacantdoctor.base.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

/**
 * A SpannableStringBuilder that models can parcel: the text and its framework spans (colours,
 * styles) go through TextUtils' CharSequence parceling; other spans are dropped.
 */
public class PDSpannableStringBuilder extends SpannableStringBuilder implements Parcelable {

    public PDSpannableStringBuilder() {
        super();
    }

    public PDSpannableStringBuilder(CharSequence text) {
        super(text == null ? "" : text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(this, dest, flags);
    }

    public static final Creator<PDSpannableStringBuilder> CREATOR = new Creator<PDSpannableStringBuilder>() {
        @Override
        public PDSpannableStringBuilder createFromParcel(Parcel in) {
            return new PDSpannableStringBuilder(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        }

        @Override
        public PDSpannableStringBuilder[] newArray(int size) {
            return new PDSpannableStringBuilder[size];
        }
    };
}
