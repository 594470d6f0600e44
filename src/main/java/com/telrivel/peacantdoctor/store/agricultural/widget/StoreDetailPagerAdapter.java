/*
 * Builds each page's fragment from a fixed position-to-tab-type table and reports every
 * instantiated page object back to the pager.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.store.agricultural.ui.ShopGoodsFragment;

/**
 * Supplies the five ShopGoodsFragment pages behind StoreDetailIndicator. The same question,
 * message, user and shop ids go to every page.
 */
public class StoreDetailPagerAdapter extends FragmentPagerAdapter {
    private final PDViewPager pager;
    private int questionId, messageId, userId, shopId;

    public StoreDetailPagerAdapter(Context context, FragmentManager fm, PDViewPager pager, int questionId, int messageId, int userId, int shopId) {
        super(fm);
        this.pager = pager;
        this.questionId = questionId;
        this.messageId = messageId;
        this.userId = userId;
        this.shopId = shopId;

    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        String tabType;
        // Position 0 gets tab type "4", positions 1 to 3 get "1" to "3", and position 4 gets "0";
        // the empty default applies only to positions outside 0 to 4, which getCount excludes.
        switch (position) {
            case 0:
                tabType = "4";
                break;
            case 1:
                tabType = "1";
                break;
            case 2:
                tabType = "2";
                break;
            case 3:
                tabType = "3";
                break;
            case 4:
                tabType = "0";
                break;
            default:
                tabType = "";
                break;
        }
        return ShopGoodsFragment.newInstance(tabType, questionId, messageId, userId, shopId);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return an already existing fragment for this position rather than
        // calling getItem; either way the returned object is passed to the pager via
        // setObjectForPosition before being handed back.
        Object obj = super.instantiateItem(container, position);
        pager.setObjectForPosition(obj, position);
        return obj;
    }
}
