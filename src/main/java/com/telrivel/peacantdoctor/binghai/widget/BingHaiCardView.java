/*
 * A clickable card that inflates the bing_hai_card layout into itself and shows one image and one
 * title taken from a BingHaiInfo. Every constructor runs initView, so the two child views are
 * already found when setInfo is called. setInfo picks the title text, then either loads the image
 * through Picasso or resets it to the default logo, and finally binds a click listener to this
 * card and the given data.
 */
package com.telrivel.peacantdoctor.binghai.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.binghai.model.BingHaiInfo;
import com.squareup.picasso.Picasso;

/**
 * 病害图片（子view）
 */
public class BingHaiCardView extends FrameLayout {

    private ImageView imageView;

    private TextView titleView;

    public BingHaiCardView(Context context) {
        super(context);
        initView();
    }

    public BingHaiCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public BingHaiCardView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bing_hai_card, this);
        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.title_textview);
    }

    /**
     * A null info leaves the card exactly as it was, including any listener set by an earlier
     * call.
     */
    public void setInfo(BingHaiInfo info) {
        if (info != null) {
            // Falls back to name when title is null or empty.
            if (TextUtils.isEmpty(info.title)) {
                titleView.setText(info.name);
            } else {
                titleView.setText(info.title);
            }
            if (TextUtils.isEmpty(info.getImageUrl())) {
                // Cancelling first matters when the card is reused: a load started by an earlier
                // call could otherwise finish later and replace the default logo with the old
                // picture.
                Picasso.with(PDApplication.getInstance()).cancelRequest(imageView);
                imageView.setImageResource(R.drawable.bing_hai_default_logo);
            } else {
                Picasso.with(PDApplication.getInstance()).load(info.getImageUrl())
                        .placeholder(R.drawable.bing_hai_default_logo).into(imageView); // 设置图片
            }
            // A new listener is made on each call, so the click uses the info from the latest
            // call.
            this.setOnClickListener(new BingHaiCardClickListener(this, info));
        }
    }
}
