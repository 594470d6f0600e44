/*
 * Turns a list of QuestionQuery tabs into pager pages: the tab keyed "sp" gets a
 * QuestionQualityFragment, every other tab a QuestionListFragment built from its query, and each
 * tab's title becomes its page title. After the base class instantiates or restores a page, the
 * fragment is reported to the PDViewPager with its position.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final PDViewPager viewPager;

    /**
     * The default empty list is replaced by the constructor's list, so page count and titles
     * follow whatever the caller passed.
     */
    private ArrayList<QuestionQuery> tabModels = new ArrayList<QuestionQuery>();

    public MainPagerAdapter(FragmentManager fm, PDViewPager viewPager, ArrayList<QuestionQuery> models) {
        super(fm);
        this.viewPager = viewPager;
        this.tabModels = models;
    }

    @Override
    public int getCount() {
        return tabModels.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment = null;
        // Calls equals on the key, so each tab's key must be non-null; only an exact "sp" match
        // picks the quality page.
        if (tabModels.get(position).key.equals("sp")) {
            fragment = QuestionQualityFragment.newInstance(viewPager.getContext());
        } else {
            fragment = QuestionListFragment.newInstance(tabModels.get(position));
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabModels.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back an existing fragment, and the pager is told about it either
        // way.
        Object fragment = super.instantiateItem(container, position);
        viewPager.setObjectForPosition(fragment, position);
        return fragment;
    }

}
