/*
 * A three-tab header that switches a PDViewPager to page 0, 1 or 2 when the matching tab is
 * tapped. Construction inflates the layout and registers this view as the click listener of each
 * tab. The pager comes in later through setPdViewPager and must be set before any tab is tapped.
 * Page changes skip the scroll animation, and RequestThrottle drops rapid repeat taps.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class AgriculturalMainIndicator extends FrameLayout implements View.OnClickListener {
    private View tabFirst;
    private View tabSecond;
    private View tabThird;
    private PDViewPager viewPager;

    public AgriculturalMainIndicator(Context context) {
        // The shorter constructors delegate to the three-argument one, so setupView runs however
        // the view is built.
        this(context, null, 0);
    }

    public AgriculturalMainIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgriculturalMainIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }


    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.agricultural_main_indicator, this);
        tabFirst = findViewById(R.id.tx_tab_first);
        tabFirst.setOnClickListener(this);
        tabSecond = findViewById(R.id.tx_tab_second);
        tabSecond.setOnClickListener(this);

        tabThird = findViewById(R.id.tx_tab_third);
        tabThird.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == tabFirst) {
            viewPager.setCurrentItem(0, false);
        } else if (v == tabSecond) {
            viewPager.setCurrentItem(1, false);
        }else if (v == tabThird) {
            viewPager.setCurrentItem(2, false);
        }
    }

    public void setPdViewPager(PDViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
