/*
 * Bar that lists history words. initView inflates the layout and binds a WordAdapter over the
 * shared WordList.words list. It then sends a WordHistoryRequest through the hosting
 * BaseActivity's requestManager, with a WordsFlowCallback holding this bar as the receiver.
 * Tapping the bar itself hides it. wordSelectListener is static, so every word card reaches
 * whichever listener was assigned last.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.util.ClickGuard;
import com.telrivel.peacantdoctor.question.model.WordList;
import com.telrivel.peacantdoctor.user.request.WordHistoryRequest;

public class WordsFlowBar extends RelativeLayout implements View.OnClickListener {

	public static WordSelectListener wordSelectListener;

	public WordsFlowBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WordsFlowBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void hide() {
		this.setVisibility(View.GONE);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(2130903242, this);
		ListView wordHistoryList = (ListView) findViewById(R.id.words);
		wordAdapter = new WordAdapter(getContext(), WordList.words);
		wordHistoryList.setAdapter(wordAdapter);

		this.setOnClickListener(this);
		// The context is cast to BaseActivity to reach requestManager, so a bar inflated in any
		// other context fails with ClassCastException.
		WordHistoryRequest request = new WordHistoryRequest();
		((BaseActivity) getContext()).requestManager.execute(request,
				new WordsFlowCallback(this));
	}

	WordAdapter wordAdapter;

	@Override
	public void onClick(View v) {
		if (ClickGuard.isFastDoubleClick())
			return;

		hide();
	}
}
