/*
 * A tab strip built on BaseTabView and backed by a QuestionTabAdapter. initViews builds a fixed
 * list of eight QuestionQuery tabs and loads it into the adapter; only the first tab has flag set.
 * The selected index lives in the adapter, and getCurrentMainFragmentTabModel maps it back into
 * the local tabs list, so the adapter items and tabs must keep the same order. setViewPager ties
 * pager page selection to setCurrentIndex, which both selects a tab and scrolls to it.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.LocalStateHolder;
import com.telrivel.peacantdoctor.base.widget.BaseTabView;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.ArrayList;

public class MainFragmentTabView extends BaseTabView {

    /**
     * Initialised with the field so it already exists when initViews runs from each constructor.
     */
    private ArrayList<QuestionQuery> tabs = new ArrayList<>();
    private QuestionTabAdapter adapter;

    public MainFragmentTabView(Context context) {
        super(context);
        initViews(context);
    }

    public MainFragmentTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainFragmentTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Logs an analytics event chosen by page for values 1 to 6, with no event for any other value,
     * and then looks up the index in the adapter. The index does not depend on page.
     */
    public int getTabIndex(QuestionQuery questionQuery) {
        String type;
        switch (questionQuery.page) {

            case 1:
                type = "question_list_tab_hot";
                Analytics.onEvent(type);
                break;
            case 2:
                type = "question_list_tab_loc";
                Analytics.onEvent(type);
                break;
            case 3:
                type = "question_list_tab_plt";
                Analytics.onEvent(type);
                break;
            case 4:
                type = "question_list_tab_fri";
                Analytics.onEvent(type);
                break;
            case 5:
                type = "question_list_tab_breed";
                Analytics.onEvent(type);
                break;
            case 6:
                type = "question_list_tab_needa";
                Analytics.onEvent(type);
                break;
            default:
                break;
        }
        // Returns whatever index the adapter reports for this model.
        return adapter.indexOfItem(questionQuery);
    }

    /**
     * Called at the end of every constructor, after super, so the adapter and tabs are ready
     * before the view is used.
     */
    protected void initViews(Context context) {
        adapter = new QuestionTabAdapter(context);
        setAdapter(adapter);

        // The first tab is the only one created with flag set, so it is the one drawn in the
        // selected style.
        QuestionQuery newQ = new QuestionQuery();
        newQ.flag = true;
        newQ.title = "最新";
        newQ.key = "new";
        newQ.url = "http://www.agri-app.example/question/ai";
        tabs.add(newQ);

        QuestionQuery spQ = new QuestionQuery();
        spQ.title = "精选";
        spQ.key = "sp";
        spQ.url = "http://www.agri-app.example/question/ai";
        tabs.add(spQ);

        QuestionQuery locQ = new QuestionQuery();
        // The location tab is titled with the current local model's text when one exists and is
        // non-empty, and with a fixed fallback title otherwise.
        if (LocalStateHolder.getInstance().getLocalModel() != null &&
                !TextUtils.isEmpty(LocalStateHolder.getInstance().getLocalModel().text)) {
            locQ.title = LocalStateHolder.getInstance().getLocalModel().text;
        } else {
            locQ.title = "附近问题";
        }
        locQ.key = "local";
        locQ.url = "http://www.agri-app.example/question/loc";
        tabs.add(locQ);

        QuestionQuery cropQ = new QuestionQuery();
        cropQ.title = "作物";
        cropQ.key = "crop";
        cropQ.url = "http://www.agri-app.example/question/interested";
        tabs.add(cropQ);

        QuestionQuery friendQ = new QuestionQuery();
        friendQ.title = "好友";
        friendQ.key = "friend";
        friendQ.url = "http://www.agri-app.example/question/quanzi";
        tabs.add(friendQ);

        QuestionQuery breedQ = new QuestionQuery();
        breedQ.title = "养殖";
        // This tab is identified by cid rather than by key.
        breedQ.cid = 1;
        breedQ.url = "http://www.agri-app.example/question/tag";
        tabs.add(breedQ);

        QuestionQuery followQ = new QuestionQuery();
        followQ.title = "需要回答";
        followQ.key = "question";
        followQ.url = "http://www.agri-app.example/question/zero";
        tabs.add(followQ);

        QuestionQuery nyQ = new QuestionQuery();
        nyQ.title = "12316";
        nyQ.key = "12316";
        nyQ.url = "http://www.agri-app.example/question/ny12316";
        tabs.add(nyQ);

        // Clearing first ensures the adapter holds exactly these eight tabs, in list order.
        adapter.clearItems();
        adapter.addAllItems(tabs);
    }

    public void selectTab(QuestionQuery questionQuery) {
        // Changes the selection without scrolling, unlike setCurrentIndex.
        adapter.setSelectedIndex(adapter.indexOfItem(questionQuery));
    }

    public QuestionQuery getCurrentMainFragmentTabModel() {
        // Indexes tabs with the adapter's selected index, which is valid only while both hold the
        // same items in the same order.
        return tabs.get(adapter.getSelectedIndex());
    }

    @Override
    protected int getLeftFadeBgResId() {
        return R.drawable.bg_question_title_left;
    }

    @Override
    protected int getRightFadeBgResId() {
        return R.drawable.bg_question_title_right;
    }

    /**
     * Both edge fades are 30dp wide, and the strip height below is 48dp.
     */
    @Override
    protected int getLeftFadeWidth() {
        return DensityUtils.dpToPx(30.0F);
    }

    @Override
    protected int getRightFadeWidth() {
        return DensityUtils.dpToPx(30.0F);
    }

    @Override
    protected int getMyHeight() {
        return DensityUtils.dpToPx(48.0F);
    }

    /**
     * Hands out the list the view itself holds, not a copy.
     */
    public ArrayList<QuestionQuery> getTitles() {
        return tabs;
    }

    /**
     * Selects the tab and scrolls it into view.
     */
    public void setCurrentIndex(int position) {
        adapter.setSelectedIndex(position);
        scrollToPosition(position);
    }

    /**
     * Each call adds another listener; only onPageSelected does anything.
     */
    public void setViewPager(PDViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is used directly as the tab index, so the pager pages must
                // follow tab order.
                setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
