/*
 * Supplies three pages to a PDViewPager: goods list 0, then the price-apply page, then goods list
 * 1. Each page object is also registered with the pager under its position. Any other position
 * falls back to the price-apply page, though getCount keeps positions between 0 and 2.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;

public class AgriculturalPagerAdapter extends FragmentPagerAdapter {
    private final PDViewPager viewPager;

    public AgriculturalPagerAdapter(Context context, FragmentManager fm, PDViewPager viewPager) {
        super(fm);
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Registered after the base class creates or reuses the fragment, so the pager holds the
        // object for every position shown.
        viewPager.setObjectForPosition(object, position);

        return object;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return GoodsListFragment.newInstance(0);
            case 1:
                return AgriculturalPriceApplyFragment.newInstance();
            case 2:
                return GoodsListFragment.newInstance(1);
            default:
                return AgriculturalPriceApplyFragment.newInstance();
        }
    }
}
