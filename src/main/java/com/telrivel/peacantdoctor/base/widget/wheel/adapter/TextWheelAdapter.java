/*
 * Base for text wheel adapters that builds the current-item view from a resource code: -1 gives a
 * plain TextView styled in code, 0 gives no view, and any other value is inflated as a layout.
 * Subclasses supply the items and getView, reusing the inflater and context set up here.
 */
package com.telrivel.peacantdoctor.base.widget.wheel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter base that can build single-line text item views.
 */
public abstract class TextWheelAdapter extends ObserverWheelAdapter {
    /**
     * Opaque gray ARGB color and a size in scaled pixels, applied only to TextViews built in code.
     */
    private int textColor = 0xFF585858;
    private int textSize = 18;
    protected int itemResource;
    protected Context context;
    protected LayoutInflater inflater;

    protected TextWheelAdapter(Context context) {
        this(context, -1);
    }

    protected TextWheelAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected TextWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private View createItemView(int itemResource, ViewGroup parent) {
        switch (itemResource) {
            case -1:
                return new TextView(context);

            case 0:
                return null;

            default:
                // With attachToRoot false the view takes its layout parameters from parent without
                // being added to it.
                return this.inflater.inflate(itemResource, parent, false);
        }
    }

    @Override
    public View getCurrentItemView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(itemResource, parent);
        }

        // Styling runs on every call, including for reused views, but only in the -1 mode, so
        // inflated layouts keep their own look.
        if (itemResource == -1 && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }

        return convertView;
    }

    protected void configureTextView(TextView textView) {
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
    }
}
