/*
 * Shows the user's favourites in three swipeable pages with a matching tab row. Tab clicks and
 * pager swipes both go through selectTab, which keeps the highlighted tab in step with the visible
 * page, while TabPagerAdapter supplies one fragment per page. Tab index, page index and the titles
 * entry share one order, from answerTab at 0 to articleTab at 2.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.FavoFragment;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.ui.QuestionListFragment2;
import com.telrivel.peacantdoctor.question.ui.QuestionQualityFragment2;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class FavoActivity extends BaseSlideActivity implements View.OnClickListener {
	private RelativeLayout questionTab, articleTab, answerTab;
	private ViewPager pager;
	/**
	 * Its length sets the page count, and its order matches tab indices 0 to 2.
	 */
	private final static String[] titles = {"回答", "问题", "文章"};

	/**
	 * Resets all three tabs to the grey text with their second child hidden, then highlights the
	 * chosen one; each tab layout must hold its label at child 0 and its indicator at child 1. An
	 * index outside 0 to 2 leaves every tab unhighlighted.
	 */
	private void selectTab(int index) {
		((TextView) answerTab.getChildAt(0)).setTextColor(Color.parseColor("#666666"));
		answerTab.getChildAt(1).setVisibility(View.GONE);

		((TextView) questionTab.getChildAt(0)).setTextColor(Color.parseColor("#666666"));
		questionTab.getChildAt(1).setVisibility(View.GONE);

		((TextView) articleTab.getChildAt(0)).setTextColor(Color.parseColor("#666666"));
		articleTab.getChildAt(1).setVisibility(View.GONE);

		switch (index) {
			case 0:
				((TextView) answerTab.getChildAt(0)).setTextColor(Color.parseColor("#5a5a5a"));
				answerTab.getChildAt(1).setVisibility(View.VISIBLE);
				break;
			case 1:
				((TextView) questionTab.getChildAt(0)).setTextColor(Color.parseColor("#5a5a5a"));
				questionTab.getChildAt(1).setVisibility(View.VISIBLE);
				break;
			case 2:
				((TextView) articleTab.getChildAt(0)).setTextColor(Color.parseColor("#5a5a5a"));
				articleTab.getChildAt(1).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_favo);
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
		titleBar.applyStatusBar(this);
		titleBar.hideSubmitButton();
		titleBar.setTitle("我的收藏");

		answerTab = (RelativeLayout) findViewById(R.id.layout_tab1);
		answerTab.setOnClickListener(this);
		questionTab = (RelativeLayout) findViewById(R.id.layout_tab2);
		questionTab.setOnClickListener(this);
		articleTab = (RelativeLayout) findViewById(R.id.layout_tab3);
		articleTab.setOnClickListener(this);

		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.footprint_pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tabs in step when the user swipes.
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Highlights the first tab to match the pager's initial page.
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		if (RequestThrottle.isRapidClick()) {
			return;
		}

		// Stays -1 for any other view, so an unknown click changes nothing.
		int offset = -1;
		if (v == answerTab) {
			offset = 0;
		} else if (v == questionTab) {
			offset = 1;
		} else if (v == articleTab) {
			offset = 2;
		}
		if (offset != -1) {
			selectTab(offset);
			// When the page actually changes, this also fires onPageSelected, which calls
			// selectTab again with the same index.
			pager.setCurrentItem(offset, true);
		}
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	class TabPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Created lazily and cached per adapter instance; FragmentPagerAdapter asks getItem only
		 * for a page whose fragment the manager does not already hold.
		 */
		private Fragment answerFragment, questionFragment, articleFragment;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				if (answerFragment == null) {
					answerFragment = new QuestionQualityFragment2();
				}
				return answerFragment;
			}

			if (position == 1) {
				if (questionFragment == null) {
					questionFragment = new QuestionListFragment2();
				}
				return questionFragment;
			}

			// Any position other than 0 and 1 falls through to the article page.
			if (articleFragment == null) {
				articleFragment = new FavoFragment();
			}
			return articleFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the bounds of titles.
			return titles[position % titles.length].toUpperCase();
		}
	}
}
