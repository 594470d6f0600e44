/*
 * Shows one word as a tappable card. setInfo stores the String, displays it and makes the card its
 * own click listener. A click passes the word to the static WordsFlowBar.wordSelectListener unless
 * ClickGuard reports a fast double click.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseCardView;
import com.telrivel.peacantdoctor.util.ClickGuard;

public class WordCardView extends BaseCardView implements
		View.OnClickListener {
	private String word;
	private TextView wordText;

	public WordCardView(Context context) {
		super(context);
	}

	public WordCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WordCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		LayoutInflater.from(context).inflate(2130903241,
				this);
		wordText = (TextView) findViewById(R.id.word_text);
	}

	@Override
	public void onClick(View v) {
		if (ClickGuard.isFastDoubleClick())
			return;

		// The listener is a shared static field, so it has to be assigned before the first tap;
		// the word sent is the one from the most recent setInfo.
		WordsFlowBar.wordSelectListener.onWordSelected(word);
	}

	@Override
	public void setInfo(Object object) {
		// Only a String is accepted; any other object leaves the word, the text and the listener
		// unchanged.
		if (object instanceof String) {
			word = (String) object;
			wordText.setText(word);
			this.setOnClickListener(this);
		}
	}

}
