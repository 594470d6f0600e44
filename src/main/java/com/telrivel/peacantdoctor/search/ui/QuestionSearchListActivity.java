/*
 * Lists questions that match a search word in a pull-to-refresh list that loads more pages on
 * demand. Typed searches, refreshes and load-more requests all go through loadSearchResults, which
 * sends the word, a page size and an offset, builds QuestionModel rows from the data array and
 * passes them to the adapter as a first or a later page. The activity is registered on the default
 * EventBus from onCreate until onDestroy. While registered, each QuestionLoadedHolder event
 * removes the matching question from the list. After every response or error, the empty
 * placeholder is shown or hidden from the adapter count and the search text.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.QuestionLoadedHolder;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.search.request.SearchQueryRequest;
import com.telrivel.peacantdoctor.search.widget.HistoryCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSearchListActivity extends BaseSlideActivity implements View.OnLayoutChangeListener, SearchView.SearchListener,
        HistoryCardView.OnHistoryClickListener
{
    private View                           emptyView;
    /**
     * Filled from the BUNDLE_SEARCH_TEXT extra; when it is non-empty, initViews puts it into the
     * search view.
     */
    private String                         searchText   = "";
    private BaseRefreshAdapter<QuestionModel> adapter;
    private SearchView                     searchView;
    private PullRefreshLayout              refreshLayout;

    @Override
    protected void initData()
    {
        super.initData();
        // A launch without extras or without the key keeps searchText empty; initViews reads it
        // afterwards.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            searchText = b.getString("BUNDLE_SEARCH_TEXT", "");
        }
    }

    /**
     * rn carries the page size and pn the count of rows already present. Loading more after 30
     * rows sends rn=15 and pn=30; a new search or refresh sends pn=0 and counts as the first page.
     */
    private void loadSearchResults(final int ps, final int offset, String text)
    {
        // The spinner is started only for the first page, and the error path stops it only under
        // the same condition.
        if (offset == 0)
        {
            refreshLayout.setRefreshing(true);
        }
        ApiRequest request = new SearchQueryRequest();
        request.addParam("rn", "" + ps);
        request.addParam("word", text);
        request.addParam("pn", "" + offset);
        pageHelper.request(request, new ApiResponse()
        {
            // parseBody fills this list and showMessage hands it to the adapter, so the two
            // callbacks must run in that order for one response.
            ArrayList<QuestionModel> results = new ArrayList<>();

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
                // offset == 0 tells the adapter whether these rows start a fresh first page or
                // follow the existing ones.
                adapter.loadPage(offset == 0, ps, refreshLayout, results);
                updateEmptyView();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException
            {
                super.parseBody(body, isCache);
                // A missing or non-array data field yields null, and the loop then adds nothing,
                // leaving an empty page.
                JSONArray list = body.optJSONArray("data");
                for (int i = 0; list != null && i < list.length(); i++)
                {
                    results.add(new QuestionModel((JSONObject) list.get(i)));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registering here lets removeQuestionModel receive events for the whole life of the
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering before super.onDestroy stops events from reaching the destroyed activity
        // and drops the bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oL, int oT, int oR, int oB)
    {
        // The bottom edge must shift by more than a quarter of the screen height: with a
        // 1600-pixel screen the limit is 400, so a bottom moving from 1500 to 900 takes the first
        // branch. A zero old or new bottom matches neither branch.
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
        // The concrete adapter is kept in a local so the refresh layout gets the
        // QuestionSearchAdapter type, while the field only needs the BaseRefreshAdapter methods.
        QuestionSearchAdapter questionAdapter = new QuestionSearchAdapter(this);
        adapter = questionAdapter;
        refreshLayout.setAdapter(questionAdapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener()
        {
            @Override
            public void onLoadMore()
            {
                // The adapter's row count becomes the offset, so each load-more continues exactly
                // where the listed rows end.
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
        // A submitted word always reloads from offset 0 and then hides the keyboard.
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
        // The base class gets the first chance at the back key; Enter submits the search view's
        // current text.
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
        // Shown only for a non-empty query with no rows, so an empty search box never shows the
        // placeholder.
        if (adapter.getItemCount() == 0 && !TextUtils.isEmpty(searchView.getText()))
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void removeQuestionModel(QuestionLoadedHolder holder)
    {
        // Removes the question carried by the event from the adapter.
        adapter.removeItem(holder.question);
    }
}
