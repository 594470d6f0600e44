/*
 * Hosts the agricultural section's pages in a PDViewPager fed by AgriculturalMainPagerAdapter,
 * with AgriculturalMainIndicator bound to the pager for switching. Swiping between pages, fade,
 * and the swipe-back gesture are all turned off, so the indicator is the way to change pages.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.store.agricultural.widget.AgriculturalMainIndicator;

public class AgriculturalMainActivity extends BaseActivity {

    private PDViewPager pager;
    private AgriculturalMainPagerAdapter pagerAdapter;
    private AgriculturalMainIndicator indicator;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_agricultural_main);

        pager = findViewById(R.id.pager);
        pagerAdapter = new AgriculturalMainPagerAdapter(getSupportFragmentManager(), pager);
        pager.setAdapter(pagerAdapter);

        indicator = findViewById(R.id.indicator);
        indicator.setPdViewPager(pager);

        pager.setTransitionEffect(PDViewPager.TransitionEffect.Standard);
        pager.setPagingEnabled(false);
        pager.setFadeEnabled(false);
        // The offscreen limit equals the page count, so every page stays alive once created
        // instead of being rebuilt when switching.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * Turns off the swipe-back gesture for this activity.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

}
