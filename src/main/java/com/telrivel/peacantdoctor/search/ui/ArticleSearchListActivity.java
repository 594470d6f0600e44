/*
 * Shows a paged, pull-to-refresh list of articles that match a search word. The word comes either
 * from an intent extra or from the search view. A search, a pull-down refresh or a load-more each
 * call loadSearchResults, which sends the word with a page size and an offset, parses the returned
 * data array into ArticleModel objects and gives them to the adapter. An offset of zero marks a
 * fresh first page: it starts the refresh spinner and tells the adapter to treat the rows as page
 * one. After every response or error, the empty placeholder is checked again against the adapter
 * count and the current text.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.search.request.SearchArticleRequest;
import com.telrivel.peacantdoctor.search.widget.HistoryCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSearchListActivity extends BaseSlideActivity implements View.OnLayoutChangeListener, SearchView.SearchListener,
        HistoryCardView.OnHistoryClickListener
{
    private View                 emptyView;
    /**
     * Word handed over by the launching screen; it stays empty when no extra is given, and then
     * initViews leaves the search view as it is.
     */
    private String               searchText   = "";
    private ArticleSearchAdapter adapter;
    private SearchView           searchView;
    private PullRefreshLayout    refreshLayout;

    @Override
    protected void initData()
    {
        super.initData();
        // A missing bundle or a missing BUNDLE_SEARCH_TEXT key leaves searchText empty. initViews
        // reads this value, so it depends on this method having run first.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            searchText = b.getString("BUNDLE_SEARCH_TEXT", "");
        }
    }

    /**
     * ps is the page size, sent as rn; offset is the number of rows already listed, sent as pn.
     * For example, a load-more with 15 rows on screen sends rn=15 and pn=15, while a new search or
     * a refresh sends pn=0.
     */
    private void loadSearchResults(final int ps, final int offset, String text)
    {
        // Only a first-page load turns the spinner on, which is why the error path turns it off
        // only in that same case.
        if (offset == 0)
        {
            refreshLayout.setRefreshing(true);
        }
        ApiRequest request = new SearchArticleRequest();
        request.addParam("rn", "" + ps);
        request.addParam("word", text);
        request.addParam("pn", "" + offset);
        pageHelper.request(request, new ApiResponse()
        {
            // Filled by parseBody and read by showMessage, so showMessage depends on parseBody
            // having run for the same response; each request gets its own list, so pages never
            // mix.
            ArrayList<ArticleModel> results = new ArrayList<>();

            @Override
            public void onError(VolleyError error)
            {
                super.onError(error);
                updateEmptyView();
                if (offset == 0)
                {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String errMsg, boolean isCache)
            {
                // The first argument tells the adapter whether this is the first page; the page
                // size and the refresh layout are passed along with the parsed rows.
                adapter.loadPage(offset == 0, ps, refreshLayout, results);
                updateEmptyView();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException
            {
                super.parseBody(body, isCache);
                // optJSONArray gives null when data is missing or is not an array, and the loop
                // guard turns that into an empty page instead of an exception.
                JSONArray list = body.optJSONArray("data");
                for (int i = 0; list != null && i < list.length(); i++)
                {
                    results.add(new ArticleModel((JSONObject) list.get(i)));
                }
            }
        });
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oL, int oT, int oR, int oB)
    {
        // A bottom edge that moves by more than a quarter of the screen height counts as the soft
        // keyboard changing. On a 1920-pixel screen the threshold is 480, so a bottom going from
        // 1800 to 1000 takes the first branch. A zero bottom, as on a first layout pass, matches
        // neither branch.
        if ((oB != 0 && b != 0 && oB - b > DensityUtils.getScreenHeight() / 4))
        {
            // 软键盘被打开
        }
        else if ((oB != 0 && b != 0 && b - oB > DensityUtils.getScreenHeight() / 4))
        {
            // 软键盘被关闭
        }
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_search_list);
        getContentFrame().addOnLayoutChangeListener(this);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.showSubmitButton();
        titleBar.applyStatusBar(this);
        titleBar.setTitle("搜索");
        titleBar.hideSubmitButton();
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshlayout);
        titleBar.setGotoTop(refreshLayout);

        emptyView = findViewById(R.id.empty);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setSearchListener(this);
        adapter = new ArticleSearchAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener()
        {
            @Override
            public void onLoadMore()
            {
                // The current item count is the offset, so the next page starts after the rows
                // already shown; the text is read again from the search view, not taken from the
                // last submitted word.
                loadSearchResults(15, adapter.getItemCount(), searchView.getText());
            }

            @Override
            public void onRefresh()
            {
                loadSearchResults(15, 0, searchView.getText());
            }

            @Override
            public void setRefreshing(boolean isRefresh)
            {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {

            }
        });
        if (!TextUtils.isEmpty(searchText))
        {
            searchView.setKeyword(searchText);
        }
    }

    @Override
    public void onSearch(String text)
    {
        // Every submitted search starts again at offset 0, then the soft keyboard is hidden.
        loadSearchResults(15, 0, text);
        hideKeyBoardInContent();
    }

    @Override
    public void onCancel()
    {
        adapter.clearItems();
    }

    @Override
    public void onHistoryClick(String keyword)
    {
        searchView.setKeyword(keyword);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back handling goes first so the base class can consume it; Enter then submits whatever
        // text the search view holds.
        if (handleBackKey(keyCode, event))
        {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            onSearch(searchView.getText());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void updateEmptyView()
    {
        // The placeholder shows only for a non-empty query with no rows: text "x" with 0 items
        // shows it, while an empty box with 0 items hides it.
        if (adapter.getItemCount() == 0 && !TextUtils.isEmpty(searchView.getText()))
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }
}
