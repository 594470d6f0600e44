package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.request.SearchQuestionsRequest;

import java.util.ArrayList;

public class QuestionSearchListActivity extends BaseSlideActivity {
    QuestionListPullToRefreshView pullToRefreshView;
    QuestionListAdapter adapter;
    EditText searchInput;
    private RelativeLayout emptyView;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void searchQuestions(int num, int beforeId, String query) {
        SearchQuestionsRequest request = new SearchQuestionsRequest(num, beforeId, query);
        ApiClient.send(request, new SearchCallback(this, beforeId));
    }

    private void updateSearchButton(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            searchButton.setText("取消");
            searchButton.setOnClickListener(new ClearClickListener(this));
        } else {
            searchButton.setText("搜索");
            searchButton.setOnClickListener(new SearchClickListener(this));
        }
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

    final void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_question_search_list);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar_item);
        pullToRefreshView = (QuestionListPullToRefreshView) findViewById(R.id.list_pull_to_refresh_view_item);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_item);

        searchInput = (EditText) findViewById(R.id.activity_index_search_input_item);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchButton = (Button) findViewById(R.id.activity_index_search_button_item);

        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new QuestionListAdapter(this, new ArrayList(), null);
        pullToRefreshView.setAdapter(adapter);

        titleBar.setTitle(R.string.activity_question_search_list_title);
        titleBar.hideSubmitButton();

        pullToRefreshView.setOnRefreshListener(new SearchRefreshListener(this));

        updateEmptyView();
        updateSearchButton("");
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

        }
    }
}
