package com.telrivel.peacantdoctor.question.ui;

import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.net.SnippetListRequest;
import com.telrivel.peacantdoctor.question.model.QuestionSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's drafts, 15 per page. The hosting screen reloads it when a draft is added, deleted or
 * updated.
 */
public class SnippetListFragment extends BaseFragment {
    private PullRefreshLayout pullRefreshLayout;
    private SnippetListAdapter adapter;
    private boolean showUserButton = true;

    public void setShowUserButton(boolean showUserButton) {
        this.showUserButton = showUserButton;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_snippet_list;
    }

    @Override
    protected void initViews() {
        pullRefreshLayout = (PullRefreshLayout) findView(R.id.refresh_layout_snippet);
        pullRefreshLayout.setPreLoad(10);
        adapter = new SnippetListAdapter(getActivity());
        adapter.setShowUseButton(showUserButton);
        pullRefreshLayout.setAdapter(adapter);
        pullRefreshLayout.setEmptyView(findView(R.id.ll_empty_holder));
        pullRefreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void setRefreshing(boolean refreshing) {
            }

            @Override
            public void onRefresh() {
                loadSnippets(0);
            }

            @Override
            public void onLoadMore() {
                loadSnippets(adapter.getItemCount());
            }
        });
        loadSnippets(0);
    }

    public void onDraftDeleted() {
        loadSnippets(0);
    }

    public void onDraftAdded() {
        loadSnippets(0);
    }

    public void onDraftUpdated() {
        loadSnippets(0);
    }

    private void loadSnippets(final int pn) {
        if (pullRefreshLayout == null) {
            return;
        }
        if (pn == 0) {
            pullRefreshLayout.setRefreshing(true);
        }
        final ArrayList<QuestionSummary> items = new ArrayList<>();
        getActivityHelper().request(new SnippetListRequest(15, pn), new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (pn == 0) {
                    pullRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                adapter.loadPage(pn == 0, 15, pullRefreshLayout, items);
            }

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                JSONArray list = data.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        items.add(new QuestionSummary(list.optJSONObject(i)));
                    }
                }
            }
        });
    }
}
