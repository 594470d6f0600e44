package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.request.RelatedQuestionsRequest;

import java.util.ArrayList;

public class QuestionRelatedListActivity extends BaseSlideActivity {

    QuestionListPullToRefreshView pullToRefreshView;
    QuestionListAdapter adapter;

    int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadQuestions(questionId, 10, 0);

    }

    final void loadQuestions(int qid, int num, int beforeId) {
        RelatedQuestionsRequest request = new RelatedQuestionsRequest(qid, num, beforeId);
        pageHelper.request(request, new LoadQuestionsCallback(this, beforeId));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_related_list);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar_item);
        pullToRefreshView = (QuestionListPullToRefreshView) findViewById(R.id.list_pull_to_refresh_view_item);
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new QuestionListAdapter(this, new ArrayList(), null);
        pullToRefreshView.setAdapter(adapter);

        titleBar.setTitle(R.string.activity_question_related_list_title);
        titleBar.hideSubmitButton();

        pullToRefreshView.setOnRefreshListener(new RelatedRefreshListener(this));
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            questionId = extras.getInt("qid", 0);
        }
    }
}
