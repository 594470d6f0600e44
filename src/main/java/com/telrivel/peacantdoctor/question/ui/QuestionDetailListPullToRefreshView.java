package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class QuestionDetailListPullToRefreshView extends PullToRefreshAdapterViewBase<ListView> {

	public QuestionDetailListPullToRefreshView(Context context) {
		super(context);
	}

	public QuestionDetailListPullToRefreshView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public QuestionDetailListPullToRefreshView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public QuestionDetailListPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return createListView(context, attrs);
	}

	protected QuestionDetailListView createListView(Context context, AttributeSet attrs) {
		return new QuestionDetailListView(context, attrs);
	}

}
