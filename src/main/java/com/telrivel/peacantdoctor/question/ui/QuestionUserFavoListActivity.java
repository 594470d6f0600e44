package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.request.FavoritesRequest;

import java.util.ArrayList;

public class QuestionUserFavoListActivity extends BaseSlideActivity {
    QuestionListPullToRefreshView pullToRefreshView;
    QuestionListAdapter adapter;
    private RelativeLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFavorites(10, 0);
    }

    private void loadFavorites(int num, int beforeId) {
        FavoritesRequest request = new FavoritesRequest(num, beforeId);
        pageHelper.request(request, new LoadFavoritesCallback(this, beforeId));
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
        adapter = new QuestionListAdapter(this, new ArrayList(), null);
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
}
