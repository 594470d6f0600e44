/*
 * Supplies QuestionSummary rows as SnippetCardView cards and copies the adapter's show-use-button
 * flag onto each card every time it is bound.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.QuestionSummary;
import com.telrivel.peacantdoctor.question.widget.SnippetCardView;

public class SnippetListAdapter extends BaseRefreshAdapter<QuestionSummary> {

	/**
	 * Defaults to true, so the use button shows until setShowUseButton(false) is called.
	 */
	private boolean showUseButton = true;

	public SnippetListAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseCardView createCardView(Context context, int viewType) {
		return new SnippetCardView(context);
	}

	/**
	 * Applied on every bind, so a flag change reaches a card only when that card is bound again.
	 */
	@Override
	protected void bindCardView(int i, BaseCardView baseCardView, Object o) {
		((SnippetCardView) baseCardView).setShowUseButton(showUseButton);
	}

	/**
	 * Nothing here refreshes the list, so cards already on screen keep their old setting until
	 * they are rebound.
	 */
	public void setShowUseButton(boolean show) {
		showUseButton = show;
	}

}
