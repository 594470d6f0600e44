/*
 * Provides a keyword search for points of interest inside one city and lists the matches. initView
 * creates the PoiSearch engine and hands it a weakly held listener. searchPoi starts an
 * asynchronous city search that returns up to 30 results. The listener then calls showResult,
 * which replaces the adapter contents. updateResultView switches between the list and the empty
 * view and ends the loading state that searchPoi began. Either the search button or the Enter key
 * starts a search. The city comes from the launching intent, and onDestroy releases the search
 * engine.
 */
package com.telrivel.peacantdoctor.base.PDBaiduMap;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.utils.ClickGuard;

import java.util.ArrayList;

public class LbsSearchActivity extends BaseSlideActivity {

    private BaseTitleBar titleBar;
    private ListView resultList;
    private RelativeLayout emptyLayout;
    private PoiResultAdapter resultAdapter;

    /**
     * Set only in readIntentExtras, so it stays null when the activity is started without extras.
     */
    private String city;

    private PoiSearch poiSearch;
    private MyOnGetPoiSearchResultListener poiListener;

    private BaseEditText keywordInput;
    private BaseTextView searchButton;

    @Override
    protected void initView() {
        setContentView(2130903099);
        poiSearch = PoiSearch.newInstance();
        poiListener = new MyOnGetPoiSearchResultListener(this);
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        titleBar = (BaseTitleBar) findViewById(2131558529);
        titleBar.applyDefaultStyle();
        titleBar.setTitle("搜索");
        titleBar.setBackButtonText("取消");
        titleBar.showBackButton();
        resultList = (ListView) findViewById(2131558591);
        emptyLayout = (RelativeLayout) findViewById(2131558592);
        keywordInput = (BaseEditText) findViewById(2131558586);
        searchButton = (BaseTextView) findViewById(2131558585);
        resultAdapter = new PoiResultAdapter(this, new ArrayList());
        resultList.setAdapter(resultAdapter);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new SearchClickListener(this));
    }


    /**
     * Loading is shown here but hidden only in updateResultView, which runs through showResult
     * when the result arrives or directly when starting the search throws.
     */
    final void searchPoi() {
        showLoading();
        try {
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keywordInput.getText().toString()).pageCapacity(30));
        } catch (Throwable tr) {
            // If the request cannot be issued, the list is emptied so the empty view appears and
            // loading stops.
            resultAdapter.clear();
            updateResultView();
        }
        hideKeyboard();
    }


    public void showResult(PoiResult poiResult) {
        // A missing result or a result with no POI list both end up as an empty list, and
        // therefore the empty view.
        if (poiResult == null || poiResult.getAllPoi() == null) {
            resultAdapter.clear();
        } else {
            resultAdapter.clear();
            resultAdapter.addAll(poiResult.getAllPoi());
        }
        updateResultView();
    }

    private void updateResultView() {
        // 8 and 0 are View.GONE and View.VISIBLE, so exactly one of the list and the empty layout
        // is shown.
        if (resultAdapter.getCount() == 0) {
            resultList.setVisibility(8);
            emptyLayout.setVisibility(0);
        } else {
            resultList.setVisibility(0);
            emptyLayout.setVisibility(8);
        }
        hideLoading();
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
        manager.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        // The keyboard is dismissed through both the input field's window token and the decor
        // view's token, in case focus is not on the input.
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle localBundle = getIntent().getExtras();
        // The default city applies only when extras exist but lack BUNDLE_CITY. With no extras at
        // all, city remains null.
        if (localBundle != null)
            city = localBundle.getString("BUNDLE_CITY", "北京");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 66 is KeyEvent.KEYCODE_ENTER. Returning true consumes Enter, so it never reaches the
        // text field, and ClickGuard throttles repeated searches.
        if (event.getKeyCode() == 66) {
            if (!ClickGuard.isFastClick())
                searchPoi();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Releases the native search engine, and with it the registered listener, before the
        // activity is torn down.
        if (poiSearch != null)
            poiSearch.destroy();
        super.onDestroy();
    }
}
