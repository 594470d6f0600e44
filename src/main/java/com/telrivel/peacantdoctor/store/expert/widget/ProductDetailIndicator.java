/*
 * Drives a PDViewPager from a two-tab header and mirrors the pager's position in two indicator
 * views. A tab tap jumps the pager to page 0 or 1 without animation. A page-change listener added
 * in setPdViewPager redraws the indicators, so they follow the pager whether the page changes by
 * tap or by swipe. setPdViewPager must run before any tab is tapped, because onClick uses the
 * pager field directly.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ProductDetailIndicator extends FrameLayout implements View.OnClickListener {

    private View firstTab;
    private View secondTab;
    private View firstIndicator;
    private View secondIndicator;

    public ProductDetailIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductDetailIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    private void setupView(Context context) {
        // Inflates into this frame, attaching the tabs as its children before they are looked up.
        LayoutInflater.from(context).inflate(2131362040, this);
        firstTab = findViewById(2131231057);
        firstTab.setOnClickListener(this);
        firstIndicator = findViewById(2131231056);
        secondTab = findViewById(2131232183);
        secondTab.setOnClickListener(this);
        secondIndicator = findViewById(2131232182);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // The first tab always maps to page 0 and the second to page 1. Indicators are not updated
        // here but through onPageSelected.
        if (v == firstTab) {
            viewPager.setCurrentItem(0, false);
        } else if (v == secondTab) {
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Any position other than 0 or 1 hides both indicators.
     */
    private void updateIndicator(int current) {
        firstIndicator.setVisibility(current == 0 ? VISIBLE : GONE);
        secondIndicator.setVisibility(current == 1 ? VISIBLE : GONE);
    }

    private PDViewPager viewPager;

    public void setPdViewPager(PDViewPager pdViewPager) {
        this.viewPager = pdViewPager;
        pdViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Syncs the indicators at once, because the listener only reports later selections.
        updateIndicator(pdViewPager.getCurrentItem());
    }
}
