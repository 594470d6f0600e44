package com.telrivel.peacantdoctor.user.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrivel.peacantdoctor.question.model.QuestionQuery;
import com.telrivel.peacantdoctor.question.ui.QuestionListFragment;

/**
 * The two pages of "我的问答": the user's questions and the questions the user answered.
 */
class MineAskPagerAdapter extends FragmentPagerAdapter {

    private static final String[] KEYS = {"userquestions", "userreplied"};

    private final MineAskRelpyActivity activity;

    MineAskPagerAdapter(MineAskRelpyActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        QuestionQuery query = new QuestionQuery();
        query.key = KEYS[position];
        query.title = MineAskRelpyActivity.tabTitles[position];
        query.url = "http://www.service.example/question/" + KEYS[position];
        return QuestionListFragment.newInstance(query);
    }

    @Override
    public int getCount() {
        return MineAskRelpyActivity.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MineAskRelpyActivity.tabTitles[position];
    }
}
