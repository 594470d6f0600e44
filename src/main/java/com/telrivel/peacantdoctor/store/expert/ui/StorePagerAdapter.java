package com.telrivel.peacantdoctor.store.expert.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;

/**
 * The three pages of the store: the shop front, the cart and the account, in the order of
 * StoreMainIndicator's tabs.
 */
public class StorePagerAdapter extends FragmentPagerAdapter {

    private PDViewPager pager;
    private int qid;
    private int msgId;
    private int uid;

    public StorePagerAdapter(FragmentManager fm, PDViewPager pager, int qid, int msgId, int uid) {
        super(fm);
        this.pager = pager;
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return CartFragment.newInstance(qid, msgId, uid);
            case 2:
                return AccountFragment.newInstance(qid, msgId, uid);
            default:
                return StoreIndexFragment.newInstance(qid, msgId, uid);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        pager.setObjectForPosition(obj, position);
        return obj;
    }
}
