package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;

public class AgriculturalMainPagerAdapter extends FragmentPagerAdapter {

    private PDViewPager pager;

    /**
     * The pager is kept so that every page object can be registered with it.
     */
    public AgriculturalMainPagerAdapter(FragmentManager fm, PDViewPager pager) {
        super(fm);
        this.pager = pager;
    }

    @Override
    public int getCount() {
        // There are three pages. getItem falls back to a tab fragment for any other position.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AgriculturalTabFragment();
            case 1:
                return new AgriculturalOrdersFragment();
            case 2:
                return new AgriculturalShopFragment();
            default:
                return new AgriculturalTabFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment that is already in the FragmentManager.
        // Registering here covers reused pages too.
        Object obj = super.instantiateItem(container, position);
        pager.setObjectForPosition(obj, position);
        return obj;
    }
}
