/*
 * Supplies the main view pager's fragments and titles, and takes the page count from the
 * main_pages_title string array, not from the field's initial values. Positions 0 to 4 map to the
 * question, article, discover, me and quality fragments. Each page instantiated is registered with
 * the PDViewPager by its position. The find methods search the fragment manager's fragments by
 * type, so callers can reach live instances.
 */
package com.telrivel.peacantdoctor.main.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleFragment;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.question.ui.MainFragment;
import com.telrivel.peacantdoctor.question.ui.QuestionQualityFragment;

import java.util.Locale;

class MainPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    private final FragmentManager fragmentManager;

    private final PDViewPager pager;

    private String[] titles =
        { "Recent", "Artists", "Albums" };

    public MainPagerAdapter(Context context, FragmentManager fm, PDViewPager pager) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.pager = pager;
        // Replaces the starting titles; getCount follows this array's length, so a new page needs
        // a title entry here as well as a case in getItem.
        titles = context.getResources().getStringArray(R.array.main_pages_title);
    }

    public DiscoverFragment findDiscoverFragment() {
        // Returns the first fragment of this type in the manager's list, or null if that page has
        // not been created yet.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof DiscoverFragment) {
                return (DiscoverFragment) f;
            }
        }
        return null;
    }

    public MainFragment findQuestionFragment() {
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        return null;
    }

    public MeFragment findMeFragment() {
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof MeFragment) {
                return (MeFragment) f;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public BaseFragment getItem(int position) {
        switch (position) {
        case 0:
            return MainFragment.newInstance(context);
        case 1:
            return new ArticleFragment();
        case 2:
            return DiscoverFragment.newInstance(context);
        case 3:
            return MeFragment.newInstance(context);
        case 4:
            return QuestionQualityFragment.newInstance(context);
        }
        // Any position past 4 also yields a quality fragment.
        return QuestionQualityFragment.newInstance(context);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the array even when the position is past the last
        // title.
        return titles[position % titles.length].toUpperCase(Locale.SIMPLIFIED_CHINESE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result = super.instantiateItem(container, position);
        // Registers whatever super returns, whether a new fragment or one the manager already
        // held, so the pager can map each position to its object.
        pager.registerItem(result, position);
        return result;
    }

}
