/*
 * Two-tab screen of the user's questions and answers: a ViewPager holds the pages and two
 * RelativeLayout tabs sit above it. Tapping a tab highlights it and moves the pager. Swiping the
 * pager highlights the matching tab through TabPageChangeListener, so both paths end in selectTab.
 * selectTab expects each tab's child 0 to be its label TextView and child 1 its indicator view.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * 我的问答列表
 */
public class MineAskRelpyActivity extends BaseSlideActivity implements View.OnClickListener {
    static final String[] tabTitles = {"问题", "回答"};
    private RelativeLayout questionTab;
    private RelativeLayout answerTab;
    private ViewPager viewPager;

    /**
     * Resets both tabs to the grey label with a hidden indicator, then highlights only the one at
     * index type: 0 is the question tab, 1 the answer tab. Any other value leaves both tabs
     * unhighlighted.
     */
    private void selectTab(int type) {
        ((TextView) questionTab.getChildAt(0)).setTextColor(Color.parseColor("#666666"));
        questionTab.getChildAt(1).setVisibility(View.GONE);

        ((TextView) answerTab.getChildAt(0)).setTextColor(Color.parseColor("#666666"));
        answerTab.getChildAt(1).setVisibility(View.GONE);
        switch (type) {
            case 0:
                ((TextView) questionTab.getChildAt(0)).setTextColor(Color.parseColor("#5a5a5a"));
                questionTab.getChildAt(1).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((TextView) answerTab.getChildAt(0)).setTextColor(Color.parseColor("#5a5a5a"));
                answerTab.getChildAt(1).setVisibility(View.VISIBLE);
                break;
        }

    }

    private void initView(Context context) {
        setContentView(R.layout.activity_mineaskreplay);

        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title);
        baseTitleBar.hideSubmitButton();
        baseTitleBar.setTitle("我的问答");

        questionTab = (RelativeLayout) findViewById(R.id.question_reply_tab_left);
        questionTab.setOnClickListener(this);
        answerTab = (RelativeLayout) findViewById(R.id.question_reply_tab_right);
        answerTab.setOnClickListener(this);

        MineAskPagerAdapter adapter = new MineAskPagerAdapter(this, getSupportFragmentManager());
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        // The pager starts on page 0, so the question tab is highlighted to match.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Taps within RequestThrottle's window are dropped; swiping the pager still changes the
        // tab.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == this.questionTab) {
            selectTab(0);
            // The page listener highlights the tab again when the pager reports the page; both
            // calls set the same state.
            viewPager.setCurrentItem(0, true);
        } else if (v == this.answerTab) {
            selectTab(1);
            viewPager.setCurrentItem(1, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps the tab highlight on the page the pager shows.
     */
    private static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private final MineAskRelpyActivity activity;

        TabPageChangeListener(MineAskRelpyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            activity.selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
