/*
 * One picker grid cell with two layouts that are shown one at a time: a plain single-mode layout,
 * and a multi-mode layout holding a thumbnail and a check flag.
 */
package com.telrivel.peacantdoctor.base.imageselect;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;

class ImageCardView extends BaseCardView implements View.OnClickListener {
    private View multiView;
    private ImageView checkIcon;
    private View singleView;
    private ImageView thumbView;

    public ImageCardView(Context context) {
        super(context);
    }

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof String)) {
            return;
        }
        ImageLoader.loadImage(this.thumbView, (String) info, R.drawable.img_none);
    }

    /**
     * Both click setters require initViews to have found the child views first; calling them
     * earlier dereferences null.
     */
    public void setSingleClickListener(View.OnClickListener listener) {
        this.singleView.setOnClickListener(listener);
    }

    public void setMultiClickListener(View.OnClickListener listener) {
        this.multiView.setOnClickListener(listener);
    }

    @Override
    protected void initViews() {
        this.singleView = findView(R.id.single_layout);
        this.multiView = findView(R.id.multi_layout);
        // The thumbnail and check flag are looked up inside the multi layout, so they exist only
        // there.
        this.thumbView = (ImageView) this.multiView.findViewById(R.id.thumb_iv);
        this.checkIcon = (ImageView) this.multiView.findViewById(R.id.check_flag);
        // Cards are a third of the screen width high
        LinearLayout.LayoutParams singleLp = (LinearLayout.LayoutParams) this.singleView.getLayoutParams();
        // The cast assumes both layouts sit in a LinearLayout. On a 1080 px wide screen each card
        // becomes 360 px high.
        singleLp.height = DensityUtils.getScreenWidth() / 3;
        this.singleView.setLayoutParams(singleLp);
        LinearLayout.LayoutParams multiLp = (LinearLayout.LayoutParams) this.multiView.getLayoutParams();
        multiLp.height = DensityUtils.getScreenWidth() / 3;
        this.multiView.setLayoutParams(multiLp);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_image_card;
    }

    public void setSingleMode(boolean isSingleMode) {
        // Exactly one layout is visible; the other is GONE, so it takes no space in the cell.
        this.singleView.setVisibility(isSingleMode ? View.VISIBLE : View.GONE);
        this.multiView.setVisibility(isSingleMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Checked state shows the checked icon and darkens the thumbnail with semi-transparent black.
     * Unchecked state swaps in a fully transparent filter, which removes that tint.
     */
    public void setCheckedState(boolean isChecked) {
        ImageView imageView;
        String color;
        if (isChecked) {
            this.checkIcon.setImageResource(R.drawable.img_checked);
            imageView = this.thumbView;
            color = "#77000000";
        } else {
            this.checkIcon.setImageResource(R.drawable.img_unchecked);
            imageView = this.thumbView;
            color = "#00000000";
        }
        imageView.setColorFilter(Color.parseColor(color));
    }
}
