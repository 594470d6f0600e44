package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.net.FavoriteQuestionListRequest;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.search.ui.SearchListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionUserFavoListActivity extends BaseSlideActivity {
    QuestionListPullToRefreshView pullToRefreshView;
    QuestionCardListAdapter adapter;
    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFavorites(10, 0);
    }

    private void loadFavorites(int num, int offset) {
        FavoriteQuestionListRequest request = new FavoriteQuestionListRequest(num, offset);
        pageHelper.request(request, new LoadFavoritesCallback(this, offset));
    }

    final void updateEmptyView() {
        if (adapter.getCount() == 0) {
            pullToRefreshView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_related_list);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar_item);
        pullToRefreshView = (QuestionListPullToRefreshView) findViewById(R.id.list_pull_to_refresh_view_item);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_item);

        Button searchButton = (Button) findViewById(R.id.favo_list_empty_button_item);
        searchButton.setOnClickListener(new EmptyViewClickListener(this));

        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new QuestionCardListAdapter(this, new ArrayList<QuestionModel>(), null);
        pullToRefreshView.setAdapter(adapter);

        titleBar.setTitle("问题收藏");
        titleBar.hideSubmitButton();

        pullToRefreshView.setOnRefreshListener(new FavoRefreshListener(this));

        updateEmptyView();
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

        }
    }

    /**
     * The empty view's button opens the search, where questions are found and favorited.
     */
    static class EmptyViewClickListener implements View.OnClickListener {
        private final QuestionUserFavoListActivity activity;

        EmptyViewClickListener(QuestionUserFavoListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, SearchListActivity.class));
        }
    }

    /**
     * Pulling down reloads the first page; pulling up loads the page after the shown favorites.
     */
    static class FavoRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        private final QuestionUserFavoListActivity activity;

        FavoRefreshListener(QuestionUserFavoListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.loadFavorites(10, 0);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.loadFavorites(10, activity.adapter.getCount());
        }
    }

    /**
     * Puts the questions of "favolist" into the list: a page at offset 0 replaces it, a later
     * page is appended.
     */
    static class LoadFavoritesCallback extends ApiResponse {
        private final QuestionUserFavoListActivity activity;
        private final int offset;
        private final ArrayList<QuestionModel> questions = new ArrayList<>();

        LoadFavoritesCallback(QuestionUserFavoListActivity activity, int offset) {
            this.activity = activity;
            this.offset = offset;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            JSONArray array = body.optJSONArray("favolist");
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
                if (offset == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(questions);
                activity.updateEmptyView();
            }
            activity.pullToRefreshView.onRefreshComplete();
        }
    }
}
