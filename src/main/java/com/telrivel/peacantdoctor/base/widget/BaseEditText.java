/*
 * An EditText that keeps the typeface TypefaceManager reports as its default: every constructor
 * path ends in applyTypeface, and each draw checks it again.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telrivel.peacantdoctor.base.TypefaceManager;

public class BaseEditText extends EditText {
    public BaseEditText(Context context) {
        this(context, null);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        // Passing the platform's editTextStyle attribute gives the stock EditText look when no
        // style is set.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    @TargetApi(21)
    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(TypefaceManager.getInstance().getDefaultTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After drawing, a null typeface or one not equal to the default is replaced. The new face
        // shows on a later draw, not the one just finished.
        if (getTypeface() == null || !getTypeface().equals(TypefaceManager.getInstance().getDefaultTypeface())) {
            applyTypeface();
        }
    }
}
