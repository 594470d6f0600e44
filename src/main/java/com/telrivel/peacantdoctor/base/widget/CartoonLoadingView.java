/*
 * Loading indicator: an ImageView showing a fixed loading frame. show() makes it visible, and
 * hide() makes it GONE, so it takes no layout space.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;

public class CartoonLoadingView extends ImageView {

    public CartoonLoadingView(Context context) {
        this(context, null, 0);
    }

    public CartoonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initImage();
    }

    private void initImage() {
        // Set once at construction; no animation is started here.
        setImageResource(R.drawable.loading_01);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
