package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class QuestionListPullToRefreshView extends PullToRefreshAdapterViewBase<ListView> {

	public QuestionListPullToRefreshView(Context context) {
		super(context);
	}

	public QuestionListPullToRefreshView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public QuestionListPullToRefreshView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	public QuestionListPullToRefreshView(Context context, AttributeSet attrs) {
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

	protected QuestionListView createListView(Context context, AttributeSet attrs) {
		return new QuestionListView(context, attrs);
	}

}
