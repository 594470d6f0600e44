/*
 * Lists the user's drafts 15 at a time, with keyword search, and keeps the list in step with draft
 * events. The activity registers with EventBus in onCreate and unregisters in onDestroy. While
 * registered, its three subscribers insert, remove or update a row in the adapter. The title's add
 * button opens SnippetEditActivity, and an extras flag decides whether the adapter shows its use
 * button. The keyword field picks loadSnippets or searchSnippets for refresh and load-more, and
 * their argument orders differ: loadSnippets takes offset then count, while searchSnippets takes
 * count then offset.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.FirstDetailHolder;
import com.telrivel.peacantdoctor.event.SecondDetailHolder;
import com.telrivel.peacantdoctor.event.ThirdDetailHolder;
import com.telrivel.peacantdoctor.net.SnippetListRequest;
import com.telrivel.peacantdoctor.net.SnippetSearchRequest;
import com.telrivel.peacantdoctor.question.model.QuestionSummary;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySnippetListActivity extends BaseActivity implements SearchView.SearchListener {
    private PullRefreshLayout pullRefreshLayout;
    private SnippetListAdapter adapter;

    private SearchView searchView;
    private String keyword;
    /**
     * Defaults to true when there are no extras or no flag. Applied to the adapter in initViews.
     */
    private boolean showUserButton = true;

    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscribe methods receive events from creation until
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showUserButton = bundle.getBoolean("BUNDLE_SHOW_USERBUTTON", true);

        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_snippet_list);
        searchView = (SearchView) findViewById(R.id.search_view);
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        baseTitleBar.applyStatusBar(this);
        baseTitleBar.setTitle("我的草稿");
        baseTitleBar.setSubmitButtonText("添加");
        baseTitleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid taps are dropped so the editor is not opened twice.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MySnippetListActivity.this, SnippetEditActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_snippet);
        pullRefreshLayout.setPreLoad(10);
        adapter = new SnippetListAdapter(this);
        adapter.setShowUseButton(showUserButton);
        pullRefreshLayout.setAdapter(adapter);
        pullRefreshLayout.setEmptyView(findViewById(R.id.ll_empty_holder));
        pullRefreshLayout.setOnVerticalRefreshListener(refreshListener);

        baseTitleBar.setGotoTop(pullRefreshLayout);
        emptyText = (TextView) findViewById(R.id.tv_empty_question);

        // loadSnippets fetches the unfiltered draft list. Keyword search goes through
        // searchSnippets.
        loadSnippets(0, 15);

        searchView.setSearchListener(this);
    }

    /**
     * 请求草稿列表数据
     */
    private void loadSnippets(final int pn, final int rn) {
        // pn is the row offset and rn the page size. SnippetListRequest takes them as count first,
        // offset second.
        if (pn == 0) {
            pullRefreshLayout.setRefreshing(true);
        }
        // Filled by parseBody and read by showMessage of the same request.
        final ArrayList<QuestionSummary> items = new ArrayList<>();
        ApiRequest apiRequest = new SnippetListRequest(rn, pn);
        pageHelper.request(apiRequest, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (pn == 0) {
                    pullRefreshLayout.setRefreshing(false);
                }
                // Clears the first-page spinner and the loading dialog shown in onComplete.
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                // Passes whatever rows parseBody collected. pn 0 marks a first page.
                adapter.loadPage(pn == 0, rn, pullRefreshLayout, items);

                updateEmptyText();
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                JSONArray rList = data.optJSONArray("list");
                // A reply without a list array adds no rows, which gives an empty page.
                if (rList != null) {
                    for (int ii = 0; ii < rList.length(); ii++) {
                        JSONObject questionObject = rList.optJSONObject(ii);
                        QuestionSummary item = new QuestionSummary(questionObject);
                        items.add(item);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                showLoading();
            }
        });
    }

    /**
     * Takes the page size first and the offset second, and sends them as rn and pn with the
     * keyword as word.
     */
    private void searchSnippets(final int rn, final int pn) {
        if (pn == 0) {
            pullRefreshLayout.setRefreshing(true);
        }
        ApiRequest apiRequest = new SnippetSearchRequest();
        apiRequest.addParam("rn", "" + rn);
        apiRequest.addParam("word", keyword);
        apiRequest.addParam("pn", "" + pn);
        final ArrayList<QuestionSummary> items = new ArrayList<>();
        pageHelper.request(apiRequest, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (pn == 0) {
                    pullRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                adapter.loadPage(pn == 0, rn, pullRefreshLayout, items);
            }

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                JSONArray rList = data.optJSONArray("list");
                if (rList != null) {
                    int listLength = rList.length();
                    for (int i = 0; i < listLength; i++) {
                        JSONObject item = rList.optJSONObject(i);
                        QuestionSummary questionSummary = new QuestionSummary(item);
                        items.add(questionSummary);
                    }
                }
            }
        });
    }

    private void updateEmptyText() {
        // A null keyword counts as empty, so the plain no-drafts text shows before any search.
        emptyText.setText(TextUtils.isEmpty(keyword) ? "暂无草稿" : "抱歉，未找到结果");
    }

    /**
     * onLoadMore continues from the current row count; onRefresh restarts at offset 0. A non-empty
     * keyword selects the search request for both.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            if (!TextUtils.isEmpty(keyword)) {
                // Argument order is reversed here: 15 is the count, and the current row count is
                // the offset.
                searchSnippets(15, adapter.getItemCount());
            } else {
                loadSnippets(adapter.getItemCount(), 15);
            }
        }

        @Override
        public void onRefresh() {
            if (!TextUtils.isEmpty(keyword)) {
                searchSnippets(15, 0);
            } else {
                loadSnippets(0, 15);
            }
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.handleBackKey(keyCode, event)) {
            return true;
        }
        // After back handling, Enter runs a search with the text in the box.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            onSearch(searchView.getText());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        // Each new search restarts at offset 0 with 15 rows.
        searchSnippets(15, 0);
    }

    @Override
    public void onCancel() {
        // Clearing the keyword returns refresh and load-more to the full draft list.
        keyword = "";
        loadSnippets(0, 15);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event reaches this activity once teardown
        // starts.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void addSnippetModel(FirstDetailHolder model) {
        // A new draft goes to the top, and the list scrolls there so it is visible.
        this.adapter.insertFirst(model.detail);
        pullRefreshLayout.scrollToPosition(0);
    }

    @Subscribe
    public void removeSnippetModel(SecondDetailHolder model) {
        // Hands the event's detail to the adapter to drop from the list.
        this.adapter.removeItem(model.detail);
    }

    @Subscribe
    public void updateSnippetModel(ThirdDetailHolder model) {
        // Hands the event's detail to the adapter to refresh its row.
        this.adapter.updateItem(model.detail);
    }
}
