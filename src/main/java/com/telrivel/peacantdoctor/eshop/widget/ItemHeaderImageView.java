/*
 * An ImageView whose height always follows its width at a 16:9 ratio, whatever the height spec
 * says.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ItemHeaderImageView extends ImageView {
    public ItemHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ItemHeaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width=MeasureSpec.getSize(widthMeasureSpec);

        // Example: a width of 1080 gives 1080 / 1.777777778 = 607.49..., which is truncated to
        // 607. The mode of the width spec is not consulted.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),(int)(width/1.777777778f));

    }
}
