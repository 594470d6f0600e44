/*
 * Avatar container that stacks two ImageViews filling the layout: a photo underneath and a frame
 * drawable on top, with the frame starting hidden. Every constructor runs the same setup.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;

public class AvatarView extends RelativeLayout {

    public AvatarView(Context context) {
        super(context);
        initView(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    private void initView(Context context) {
        ImageView photo = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        photo.setLayoutParams(layoutParams);
        addView(photo);

        ImageView frame = new ImageView(context);
        frame.setImageResource(R.drawable.ic_avatar_frame);
        frame.setScaleType(ImageView.ScaleType.FIT_START);
        frame.setLayoutParams(layoutParams);
        // Added second, so it draws above the photo when made visible. Both views share one
        // LayoutParams instance.
        addView(frame);
        frame.setVisibility(GONE);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
}
