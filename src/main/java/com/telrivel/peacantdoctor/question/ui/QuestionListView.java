package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QuestionListView extends ListView {
  
  	public QuestionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
}
