/*
 * Pairs the view to spotlight with its tip text. isInvalid treats a target as unusable when the
 * view is null, not VISIBLE, or has zero width or height, as it does before its first layout.
 */
package com.telrivel.peacantdoctor.base.widget.tooltip;

import android.view.View;

public class TipTarget {
    public View targetView;
    public String text;

    public TipTarget(View targetView, String text) {
        this.targetView = targetView;
        this.text = text;
    }

    public boolean isInvalid() {
        return targetView == null || targetView.getVisibility() != View.VISIBLE || targetView.getWidth() == 0 || targetView.getHeight() == 0;
    }
}
