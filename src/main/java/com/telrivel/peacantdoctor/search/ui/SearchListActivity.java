/*
 * Main search screen: before a search it shows history words, hot words and up to three ad links;
 * after a search it shows one flat list that mixes questions, users and articles. Without a
 * district extra, initViews calls loadHistory, which fills the history list and the ad items, and
 * updateAdCards then lays out the ad row. Each submitted word goes to loadSearchResults, which
 * turns the three response sections into typed rows and replaces the whole result list; there is
 * no paging here. onSearch and onCancel switch between the history list and the results. EventBus
 * events remove matching question rows from the results while the activity is alive.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.event.QuestionLoadedHolder;
import com.telrivel.peacantdoctor.question.model.HistoryModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.search.model.SearchWord;
import com.telrivel.peacantdoctor.search.request.SearchRequest;
import com.telrivel.peacantdoctor.search.request.SearchSuggestRequest;
import com.telrivel.peacantdoctor.search.widget.HistoryCardView;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends BaseSlideActivity implements View.OnLayoutChangeListener, SearchView.SearchListener,
        HistoryCardView.OnHistoryClickListener, View.OnClickListener
{
    private ListView resultList, historyList;
    private View emptyView, adContainerOne, adDivider,
            adContainerTwo, adContainerThree;
    private LinearLayout adLayout;
    private TextView adTitleOne, adTitleTwo, adTitleThree;
    /**
     * Ad words from the last suggestion response; null until loadHistory's parseBody runs, and
     * replaced with a new list on every parse.
     */
    private ArrayList<SearchWord> adItems;
    private SearchResultAdapter resultAdapter;
    private HistoryAdapter historyAdapter;
    private SearchView searchView;
    /**
     * Handed to the result adapter at construction; removeQuestionModel finds a row's index in
     * this list and passes it to the adapter as a position, so the two must stay in the same
     * order.
     */
    private ArrayList<SearchResultAdapter.SearchResultItem> searchItems = new ArrayList<>();
    private BaseTitleBar titleBar;
    /**
     * Word taken from the district extra; when present, it is put into the search view instead of
     * loading history.
     */
    private String district = "";

    public SearchListActivity()
    {
        DensityUtils.dpToPx(45f);
    }

    @Override
    public void setEnterAnimation(int enterId, int exitId)
    {
        // The ids given are ignored and the same fixed enter pair, slide_right with fade_exit, is
        // always passed to the base class.
        super.setEnterAnimation(R.anim.slide_right, R.anim.fade_exit);
    }

    @Override
    public void setExitAnimation(int enterId, int exitId)
    {
        // The same applies on exit: the arguments are ignored and fade_enter with slide_right is
        // always used.
        super.setExitAnimation(R.anim.fade_enter, R.anim.slide_right);
    }

    @Override
    protected void initData()
    {
        super.initData();
        // A missing bundle or key leaves district empty, which makes initViews load history.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            this.district = b.getString("district", "");
        }
    }

    private void loadHistory()
    {
        // The loading indicator shown here is hidden in both onError and showMessage, so it does
        // not stay up after a failed request.
        showLoading();
        ApiRequest request = new SearchSuggestRequest();
        pageHelper.request(request, new ApiResponse()
        {
            ArrayList<HistoryModel> results = new ArrayList<>();

            @Override
            public void onError(VolleyError error)
            {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String errMsg, boolean isCache)
            {
                // The old rows are cleared before the new ones are added, so reloading replaces
                // the history instead of appending to it.
                historyAdapter.clear();
                historyAdapter.addAll(results);
                hideLoading();
                // Runs after parseBody has set adItems, so the ad row reflects this response.
                updateAdCards();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException
            {
                super.parseBody(body, isCache);
                // History words come first, then hot words, in one list. isFirst marks index 0 of
                // each group and isHistory tells the groups apart; for example, two history words
                // and one hot word give three rows, with isFirst true on rows 0 and 2.
                JSONArray historyArray = body.optJSONArray("history");
                for (int i = 0; i < historyArray.length(); i++)
                {
                    HistoryModel model = new HistoryModel();
                    model.isFirst = i == 0;
                    model.isHistory = true;
                    model.word = historyArray.optString(i);
                    results.add(model);
                }
                JSONArray hotArray = body.optJSONArray("hot");
                for (int i = 0; i < hotArray.length(); i++)
                {
                    HistoryModel model = new HistoryModel();
                    model.isFirst = i == 0;
                    model.isHistory = false;
                    model.word = hotArray.optString(i);
                    results.add(model);
                }
                // Each ad entry is an object read by SearchWord; adItems is rebuilt even when this
                // array has no entries.
                JSONArray adArray = body.optJSONArray("ad");
                adItems = new ArrayList<>();
                for (int i = 0; i < adArray.length(); i++)
                {
                    SearchWord word = new SearchWord(adArray.optJSONObject(i));
                    adItems.add(word);
                }
            }
        });
    }

    private void updateAdCards()
    {
        // No ad items, whether never loaded or empty, hides the whole ad row.
        if (adItems == null || adItems.size() == 0)
        {
            adLayout.setVisibility(View.GONE);
        }
        else
        {
            adLayout.setVisibility(View.VISIBLE);
            int adCount = adItems.size();
            if (adCount == 1)
            {
                adTitleOne.setText(adItems.get(0).wordText);

                adDivider.setVisibility(View.GONE);
                adContainerTwo.setVisibility(View.GONE);
                adContainerThree.setVisibility(View.GONE);
                adContainerOne.setVisibility(View.GONE);
            }
            else if (adCount == 2)
            {
                // With two items, the first two titles are filled and the divider and third
                // container are hidden.
                adTitleOne.setText(adItems.get(0).wordText);
                adTitleTwo.setText(adItems.get(1).wordText);

                adDivider.setVisibility(View.GONE);
                adContainerThree.setVisibility(View.GONE);
            }
            else if (adCount == 3 || adCount > 3)
            {
                // Three or more items fill all three titles; entries after the third are not
                // shown.
                adTitleOne.setText(adItems.get(0).wordText);
                adTitleTwo.setText(adItems.get(1).wordText);
                adTitleThree.setText(adItems.get(2).wordText);
            }
            else
            {
                adLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one request for the word and rebuilds the result list from three sections of the
     * response, in the fixed order questions, users, articles.
     */
    private void loadSearchResults(final String text)
    {
        SearchRequest request = new SearchRequest(text);
        pageHelper.request(request, new ApiResponse()
        {
            // Built by parseBody and swapped into the adapter by showMessage; each request has its
            // own list.
            ArrayList<SearchResultAdapter.SearchResultItem> results = new ArrayList<>();

            @Override
            public void onError(VolleyError error)
            {
                super.onError(error);
                hideLoading();

                updateEmptyView();
            }

            @Override
            public void showMessage(String errMsg, boolean isCache)
            {
                // The previous results are cleared before the new ones are added, so each search
                // replaces the list as a whole.
                resultAdapter.clear();
                resultAdapter.addAll(results);
                hideLoading();
                updateEmptyView();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException
            {
                super.parseBody(body, isCache);
                // The question section is read from the q object's data array; its rows get
                // itemType 1.
                JSONArray questionArray = body.optJSONObject("q").optJSONArray("data");
                for (int i = 0; i < questionArray.length(); i++)
                {
                    SearchResultAdapter.SearchResultItem item = new SearchResultAdapter.SearchResultItem();
                    item.question = new QuestionModel((JSONObject) questionArray.get(i));
                    item.itemType = 1;
                    // isFirstItem marks a section's first row, and showBottomLine marks its last row.
                    // showFooter is set on that last row only when the section reports hasMore. For
                    // example, three questions with hasMore true give rows 0 to 2, and only row 2
                    // carries both flags.
                    item.isFirstItem = i == 0;
                    item.showBottomLine = (i + 1 == questionArray.length());
                    // Holds the query that was sent with this request.
                    item.searchText = text;
                    item.showFooter = body.optJSONObject("q").optBoolean("hasMore") && (i + 1 == questionArray.length());
                    results.add(item);
                }
                // User rows come from the u object and get itemType 2, with the same first, last
                // and footer flags as the question rows.
                JSONArray userArray = body.optJSONObject("u").optJSONArray("data");
                for (int i = 0; i < userArray.length(); i++)
                {
                    SearchResultAdapter.SearchResultItem item = new SearchResultAdapter.SearchResultItem();
                    item.user = new UserModel((JSONObject) userArray.get(i));
                    item.itemType = 2;
                    item.isFirstItem = i == 0;
                    item.showBottomLine = (i + 1 == userArray.length());
                    item.searchText = text;
                    item.showFooter = body.optJSONObject("u").optBoolean("hasMore") && (i + 1 == userArray.length());
                    results.add(item);
                }
                // Article rows come last, from the article object, with itemType 3.
                JSONArray articleArray = body.optJSONObject("article").optJSONArray("data");
                for (int i = 0; i < articleArray.length(); i++)
                {
                    SearchResultAdapter.SearchResultItem item = new SearchResultAdapter.SearchResultItem();
                    item.article = new ArticleModel((JSONObject) articleArray.get(i));
                    item.itemType = 3;
                    item.isFirstItem = i == 0;
                    item.showBottomLine = (i + 1 == articleArray.length());
                    item.searchText = text;
                    item.showFooter = body.optJSONObject("article").optBoolean("hasMore") && (i + 1 == articleArray.length());
                    results.add(item);
                }
            }
        });
    }

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_search);
        getContentFrame().addOnLayoutChangeListener(this);
        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.applyStatusBar(this);
        titleBar.showSubmitButton();
        titleBar.setTitle("");
        titleBar.hideSubmitButton();

        adLayout = (LinearLayout) findViewById(R.id.ll_ad_container);
        adTitleOne = (TextView) findViewById(R.id.tv_ad_title_one);
        // Each ad view registered here is matched by reference in onClick to decide which ad item
        // it opens.
        adTitleOne.setOnClickListener(this);
        adContainerTwo = findViewById(R.id.ad_container_two);
        adTitleTwo = (TextView) findViewById(R.id.tv_ad_title_two);
        adContainerOne = findViewById(R.id.ad_container_one);
        adContainerOne.setOnClickListener(this);
        adDivider = findViewById(R.id.ad_divider);
        adTitleThree = (TextView) findViewById(R.id.tv_ad_title_three);
        adContainerThree = findViewById(R.id.ad_container_three);
        adContainerThree.setOnClickListener(this);

        resultList = (ListView) findViewById(R.id.refreshlayout);
        emptyView = findViewById(R.id.empty);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setSearchListener(this);
        // The adapter is built around searchItems, the same list removeQuestionModel searches.
        resultAdapter = new SearchResultAdapter(this, searchItems);
        resultList.setAdapter(resultAdapter);

        historyList = (ListView) findViewById(R.id.lv_history);
        historyAdapter = new HistoryAdapter(this, new ArrayList<>(), this);
        historyList.setAdapter(historyAdapter);
        // A district passed in goes straight into the search view and history is not loaded;
        // otherwise the history and ad suggestions are requested.
        if (!TextUtils.isEmpty(district))
        {
            searchView.setKeyword(district);
        }
        else
        {
            loadHistory();
        }
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oL, int oT, int oR, int oB)
    {
        // A bottom-edge change of more than a quarter of the screen height counts; with a
        // 2000-pixel screen the limit is 500, so a bottom going from 1900 to 1100 takes the first
        // branch. A zero bottom on either side matches neither branch.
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
    public void onSearch(String text)
    {
        // The history list and placeholder are hidden before the request, so old suggestions do
        // not show while results load; updateEmptyView decides about the placeholder once the
        // response arrives.
        historyList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadSearchResults(text);
        hideKeyBoardInContent();
    }

    @Override
    public void onCancel()
    {
        // Cancelling drops the results and brings the history list back with the placeholder
        // hidden; no request is sent.
        resultAdapter.clear();
        historyList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onHistoryClick(String keyword)
    {
        searchView.setKeyword(keyword);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks that RequestThrottle reports as too fast are dropped, so one tap cannot open the
        // detail screen twice.
        if (RequestThrottle.isRapidClick())
        {
            return;
        }
        Intent it;
        // Each registered ad view opens ArticleDetailActivity for one ad item, passing that item's
        // wordId as the id extra; the item index comes from which view was tapped.
        if (v == adTitleOne)
        {
            it = new Intent(this, ArticleDetailActivity.class);
            it.putExtra("id", adItems.get(0).wordId);
            startActivity(it);
        }
        else if (v == adContainerOne)
        {
            it = new Intent(this, ArticleDetailActivity.class);
            it.putExtra("id", adItems.get(1).wordId);
            startActivity(it);
        }
        else if (v == adContainerThree)
        {
            it = new Intent(this, ArticleDetailActivity.class);
            it.putExtra("id", adItems.get(2).wordId);
            startActivity(it);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The base class handles back first; Enter submits the search view's current text, just as
        // the search action does.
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
        // Uses the list adapter's getCount; the placeholder shows only when a non-empty query
        // produced no rows, for example "x" with 0 results.
        if (resultAdapter.getCount() == 0 && !TextUtils.isEmpty(searchView.getText()))
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, which runs before
        // super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void removeQuestionModel(QuestionLoadedHolder holder)
    {
        // A null event is ignored. Only the first row whose question equals the event's question
        // is removed; user and article rows carry no question and do not match.
        if (holder == null)
        {
            return;
        }
        for (int i = 0, len = searchItems.size(); i < len; i++)
        {
            SearchResultAdapter.SearchResultItem item = searchItems.get(i);
            if (holder.question.equals(item.question))
            {
                resultAdapter.removeItem(i);
                break;
            }
        }
    }
}
