/*
 * Searches for places by keyword within one city through Baidu PoiSearch and lists the results.
 * The city comes from the launching intent. A tap on the search button or an Enter key runs
 * doSearch, which shows a loading state and sends an asynchronous request for up to 30 results.
 * The answer comes back through a listener that reaches the activity by weak reference and calls
 * showPoiResult. That method replaces the adapter contents, and refreshList then switches between
 * the list and the empty view and ends the loading state.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LbsSearchActivity extends BaseSlideActivity {
    private BaseTitleBar titleBar5;
    private ListView listView;
    private LbsSuggestionAdapter adapter;
    private EditText searchInput;
    private TextView searchButton;
    private PoiSearch poiSearch;
    private MyOnGetPoiSearchResultListener poiListener;
    private String city;
    private RelativeLayout emptyView;

    /**
     * Holds the activity only weakly, so a pending search does not keep a finished screen alive.
     * If the reference has been cleared, the call throws inside the try and the result is dropped.
     */
    private static class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {
        WeakReference<LbsSearchActivity> activityRef;

        public MyOnGetPoiSearchResultListener(LbsSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            try {
                activityRef.get().showPoiResult(poiResult);
            } catch (Throwable ignore) {

            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    private void doSearch() {
        showLoading();
        try {
            // The loading state shown above ends only in refreshList, which is reached from the
            // result callback or from the catch below.
            poiSearch.searchInCity((new PoiCitySearchOption())
                    .city(city)
                    .keyword(searchInput.getText().toString())
                    .pageCapacity(30));
        } catch (Throwable t) {
            // If the request cannot be sent at all, the list is emptied so that the empty view
            // shows and loading ends.
            adapter.clear();
            refreshList();
        }
        // The keyboard is hidden whether or not the request was sent.
        hideKeyBoardInContent();
    }

    private void refreshList() {
        // An empty adapter, including after a null result, shows the empty view in place of the
        // list.
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        hideLoading();
    }

    public void showPoiResult(PoiResult result) {
        // A null result or a null POI list both leave the list empty; otherwise the previous
        // results are replaced, not appended to.
        if (result == null || result.getAllPoi() == null) {
            adapter.clear();
        } else {
            adapter.clear();
            adapter.addAll(result.getAllPoi());
        }
        refreshList();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every Enter key event is consumed here and never passed on, so the input field does not
        // receive it. A rapid repeat, as judged by RequestThrottle, is consumed without searching.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (RequestThrottle.isRapidClick()) {
                return true;
            }
            doSearch();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a BUNDLE_CITY extra the default city is used; with no extras at all, city
            // stays null.
            city = bundle.getString("BUNDLE_CITY", "北京");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.lbs_search_layout);
        // The listener is registered before any search can run, since results arrive only through
        // it.
        poiSearch = PoiSearch.newInstance();
        poiListener = new MyOnGetPoiSearchResultListener(this);
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        titleBar5 = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar5.showSubmitButton();
        titleBar5.setTitle("搜索");
        titleBar5.setBackButtonText("取消");
        titleBar5.hideSubmitButton();

        listView = (ListView) findViewById(R.id.list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchButton = (TextView) findViewById(R.id.search_button);

        // The adapter starts empty and is refilled by showPoiResult.
        adapter = new LbsSuggestionAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated quick taps are ignored according to RequestThrottle.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                doSearch();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        super.onDestroy();
    }
}
