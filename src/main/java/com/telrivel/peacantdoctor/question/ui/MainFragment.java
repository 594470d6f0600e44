/*
 * Hosts the main question screen: a title bar whose hint shows words from a search-suggest
 * request, a tab strip, and a pager with one page per tab. initViews finds the views, builds the
 * pager adapter and starts the ad request, while onVisible attaches that adapter once, the first
 * time the fragment is shown with everything ready. Tab taps and tab updates arrive as EventBus
 * events, so the fragment registers in onCreate and unregisters in onDestroy. A tap on the current
 * tab, or on the title bar, posts a StringFlagHolder with that tab's key.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseMainTitleBar;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.event.QuestionDetailHolder;
import com.telrivel.peacantdoctor.event.QuestionDetailItemHolder;
import com.telrivel.peacantdoctor.event.StringFlagHolder;
import com.telrivel.peacantdoctor.question.widget.MainFragmentTabView;
import com.telrivel.peacantdoctor.search.model.SearchWord;
import com.telrivel.peacantdoctor.search.request.SearchSuggestRequest;
import com.telrivel.peacantdoctor.search.ui.SearchListActivity;
import com.telrivel.peacantdoctor.utils.Analytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment {


    private PDViewPager viewPager;

    public MainFragmentTabView tabView;

    private MainPagerAdapter pagerAdapter;

    /**
     * Starts true and is cleared the first time onVisible attaches the adapter, so attaching
     * happens at most once per fragment instance.
     */
    private boolean adapterPending = true;


    private BaseMainTitleBar titleBar;
    /**
     * Filled by parseBody of the ad request; stays null until a response has been parsed.
     */
    private ArrayList<SearchWord> adItems;


    public static MainFragment newInstance(Context context) {
        MainFragment mainFragment = new MainFragment();
        mainFragment.onContextReady(context);
        return mainFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the fragment and deliver events after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_main;
    }


    /**
     * Sends the search-suggest request and turns its "ad" array into SearchWord items, one per
     * JSON object, replacing adItems each time a body is parsed.
     */
    private void loadAds() {
        SearchSuggestRequest req = new SearchSuggestRequest();
        getActivityHelper().request(req, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                // errNo comes from ApiResponse; only a zero value leads to the hint being shown.
                if (errNo == 0) {
                    showAdTitles();
                }
            }


            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache)
                    throws JSONException {
                super.parseBody(jsonObject, isCache);
                JSONArray adList = jsonObject.optJSONArray("ad");
                adItems = new ArrayList<SearchWord>();
                for (int i = 0; i < adList.length(); i++) {
                    JSONObject adObj = adList.optJSONObject(i);
                    SearchWord word = new SearchWord(adObj);
                    adItems.add(word);
                }
            }

        });

    }

    /**
     * Joins the word texts with " | " between them, never after the last: words "a", "b", "c" give
     * "a | b | c". With no parsed words the title bar is left unchanged.
     */
    private void showAdTitles() {
        if (adItems == null || adItems.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, c = adItems.size(); i < c; i++) {
            SearchWord item = adItems.get(i);
            buffer.append(item.wordText);
            if (i + 1 < c) {
                buffer.append(" | ");
            }
        }
        titleBar.setTitleHintText(buffer.toString());
    }

    /**
     * Must run before onVisible can attach the adapter, since it creates the pager, the tab view
     * and the adapter that onVisible checks for.
     */
    @Override
    protected void initViews() {
        super.initViews();
        this.titleBar = ((BaseMainTitleBar) findView(R.id.q_main_title_bar));
        titleBar.adaptToStatusBarDefault(getActivity());
        titleBar.setTitleOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("SEARCH_ICON_ONCLICK");
                Analytics.onEvent("home_search_click");
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        titleBar.hideTitleMenuBtn();
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks whichever listener handles the current tab's key to act on it, the same
                // event a tap on the already-selected tab sends.
                EventBus.getDefault().post(new StringFlagHolder(tabView.getCurrentMainFragmentTabModel().key, false));
            }
        });
        tabView = (MainFragmentTabView) findView(R.id.mainFragmentTabView);
        viewPager = (PDViewPager) findView(R.id.view_pager);
        // Keeping as many offscreen pages as there are tabs holds every tab page in memory once
        // created.
        viewPager.setOffscreenPageLimit(tabView.getTitles().size());
        viewPager.setPagingEnabled(true);
        viewPager.setFadeEnabled(false);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), viewPager, tabView.getTitles());
        // Runs after titleBar is set, because a successful response writes the hint into it.
        loadAds();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Returns early until initViews has built all three objects, and after the adapter has
        // been attached once.
        if (viewPager == null || tabView == null || pagerAdapter == null || !adapterPending) {
            return;
        }
        // Cleared before the try, so if attaching throws it is not retried on later visits.
        adapterPending = false;
        try {
            viewPager.setAdapter(pagerAdapter);
            tabView.setViewPager(viewPager);
            // Opens the pager on the second tab (index 1) rather than the first.
            viewPager.setCurrentItem(1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * tab的首页标题点击事件
     */
    @Subscribe
    public void mainFragmentTabCardViewClickEvent(QuestionDetailHolder holder) {
        // Tapping another tab moves both the tab strip and the pager to it; tapping the tab
        // already shown instead posts a StringFlagHolder with that tab's key.
        int index = tabView.getTabIndex(holder.detail);
        if (index != viewPager.getCurrentItem()) {
            tabView.setCurrentIndex(index);
            viewPager.setCurrentItem(index);
        } else {
            EventBus.getDefault().post(new StringFlagHolder(holder.detail.key, false));
        }
    }


    /**
     * tab更新事件
     */
    @Subscribe
    public void mainFragmentTabModelUpdateEvent(QuestionDetailItemHolder holder) {
        // Only the tab strip's selection changes here; the pager's current page is not moved by
        // this handler.
        tabView.selectTab(holder.detail);
    }
}
