/*
 * A TextView that follows the same rule as BaseEditText. It takes TypefaceManager's default
 * typeface when built, and puts it back after any draw that finds another typeface or none.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.TypefaceManager;

public class BaseTextView extends TextView {
    public BaseTextView(Context context) {
        this(context, null);
    }

    public BaseTextView(Context context, @Nullable AttributeSet attrs) {
        // Using textViewStyle as the default style attribute gives the stock TextView look when no
        // style is set.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    /**
     * The super constructor that takes defStyleRes only exists from API 21, so this form must not
     * be called on older devices.
     */
    @TargetApi(21)
    public BaseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(TypefaceManager.getInstance().getDefaultTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getTypeface() == null || !getTypeface().equals(TypefaceManager.getInstance().getDefaultTypeface())) {
            applyTypeface();
        }
    }
}
