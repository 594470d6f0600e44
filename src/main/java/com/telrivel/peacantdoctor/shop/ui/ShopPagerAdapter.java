/*
 * Pages through shop categories as fragments, one page per ShopMarker in the given list, each
 * built from that marker's shop field. Every fragment the pager instantiates is registered with
 * the PDViewPager under its position, so the pager can look up the fragment for a page.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.shop.model.ShopMarker;

import java.util.List;

class ShopPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<ShopMarker> categories;
    private final PDViewPager viewPager;

    public ShopPagerAdapter(Context context, FragmentManager fm, PDViewPager viewPager,
                            List<ShopMarker> categories) {
        super(fm);
        this.context = context;
        this.viewPager = viewPager;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // The page count follows the size of the list passed to the constructor, which is stored
        // as given.
        return categories.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        // Called by the superclass only when no fragment exists yet for this position.
        return ShopCardFragment.newInstance(context, categories.get(position).shop);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses the fragment the FragmentManager already holds for this
        // position or creates one through getItem, so the registration below sees the live
        // instance either way.
        Object fragment = super.instantiateItem(container, position);

        viewPager.setObjectForPosition(fragment, position);

        return fragment;
    }

}
