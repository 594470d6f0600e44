/*
 * A RelativeLayout that inflates layout_goldcoin into itself and keeps references to that layout's
 * text view and coin icon.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;

public class GoldCoinView extends RelativeLayout {
    private BaseTextView goldText;
    private ImageView coinIcon;

    public GoldCoinView(Context context) {
        this(context, null, 0);
    }

    public GoldCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Using this view as the root puts the inflated children directly inside it. The two
        // lookups below depend on this call, and each yields null if the layout lacks that id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_goldcoin, this);
        goldText = (BaseTextView)findViewById(R.id.holder_goldcion_text);
        coinIcon = (ImageView)findViewById(R.id.holder_goldcoin_icon);
    }

    public void setGold(int gold) {

    }
}
