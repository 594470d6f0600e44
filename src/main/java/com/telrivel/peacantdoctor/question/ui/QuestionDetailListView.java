package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QuestionDetailListView extends ListView {

	public QuestionDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
