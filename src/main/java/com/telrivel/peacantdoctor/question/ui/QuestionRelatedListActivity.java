package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.RelatedQuestionsRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRelatedListActivity extends BaseSlideActivity {

    QuestionListPullToRefreshView pullToRefreshView;
    QuestionCardListAdapter adapter;

    int questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        adapter = new QuestionCardListAdapter(this, new ArrayList<QuestionModel>(), null);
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

    /**
     * Pulling down reloads the first page; pulling up loads the questions before the last one
     * shown.
     */
    static class RelatedRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private final QuestionRelatedListActivity activity;

        RelatedRefreshListener(QuestionRelatedListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.loadQuestions(activity.questionId, 10, 0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            int count = activity.adapter.getCount();
            activity.loadQuestions(activity.questionId, 10, count == 0 ? 0 : activity.adapter.getItem(count - 1).qid);
        }
    }

    /**
     * Puts the questions of "list" into the list: the first page (beforeId 0) replaces it, a later
     * page is appended.
     */
    static class LoadQuestionsCallback extends ApiResponse {
        private final QuestionRelatedListActivity activity;
        private final int beforeId;
        private final ArrayList<QuestionModel> questions = new ArrayList<>();

        LoadQuestionsCallback(QuestionRelatedListActivity activity, int beforeId) {
            this.activity = activity;
            this.beforeId = beforeId;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            JSONArray array = body.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    questions.add(new QuestionModel(array.optJSONObject(i)));
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            super.onError(error);
            activity.pullToRefreshView.onRefreshComplete();
        }

        @Override
        public void showMessage(String message, boolean isCache) {
            super.showMessage(message, isCache);
            if (errNo == 0) {
                if (beforeId == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(questions);
            }
            activity.pullToRefreshView.onRefreshComplete();
        }
    }
}
