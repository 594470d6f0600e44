/*
 * Searches diseases by keyword and shows the results in a pull-to-refresh grid, ten per page. The
 * starting keyword arrives in the static initialKeyword and is put into the input during layout.
 * onResume then loads the first page, so the results reload every time the screen resumes. Each
 * request reads the keyword currently in the input, and its callback replaces the grid for offset
 * 0 or appends for later offsets. The action button closes the screen when the input is empty and
 * otherwise searches again from the first page.
 */
package com.telrivel.peacantdoctor.binghai.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.binghai.model.BingHaiInfo;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.binghai.request.BingHaiSearchRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search diseases
 */
public class BingHaiSearchActivity extends BaseSlideActivity {

    /**
     * Set by the index and list screens before they start this one; initLayout reads it once.
     */
    public static String initialKeyword;

    PullToRefreshGridView gridView;
    BingHaiAdapter adapter;
    private EditText keywordInput;

    private Button actionButton;

    private void loadItems(int offset, int limit) {
        BingHaiSearchRequest apiRequest = new BingHaiSearchRequest();
        // The keyword is read from the input when the request is built, so paging uses whatever
        // text is in the input at that moment.
        apiRequest.addParam("keywords", keywordInput.getText().toString());
        apiRequest.addParam("limit", "" + limit);
        apiRequest.addParam("offset", "" + offset);

        // Each request gets a new callback that remembers its offset.
        pageHelper.request(apiRequest, new SearchRequestCallback(this, offset));
    }

    /**
     * Null or empty text makes the button close the screen; any other text makes it search again.
     */
    private void updateActionButton(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            actionButton.setText("取消");
            actionButton.setOnClickListener(new SearchCancelClickListener(this));
        } else {
            actionButton.setText("搜索");
            actionButton.setOnClickListener(new SearchSubmitClickListener(this));
        }

    }

    /**
     * Hides the soft keyboard for both the input's window token and the decor view's.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void initLayout() {
        setContentView(R.layout.activity_binghai_search);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();

        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // BOTH enables pull-down and pull-up, which SearchRefreshListener maps to a reload and the
        // next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new BingHaiAdapter(this, new ArrayList<>());
        gridView.setAdapter(adapter);
        titleBar.setTitle("");

        gridView.setOnRefreshListener(new SearchRefreshListener(this));

        keywordInput = (EditText) findViewById(R.id.edit_text);
        actionButton = (Button) findViewById(R.id.button_action);

        // The watcher is added before setText, so filling in a non-empty initial keyword also sets
        // the button to search.
        keywordInput.addTextChangedListener(new SearchTextWatcher(this));

        keywordInput.setText(initialKeyword);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every later return to the screen, each time starting again
        // from the first page.
        loadItems(0, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /**
     * Switches the action button between cancel and search as the input changes.
     */
    static class SearchTextWatcher implements TextWatcher {
        private final BingHaiSearchActivity activity;

        SearchTextWatcher(BingHaiSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activity.updateActionButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * With an empty input the button leaves the screen.
     */
    static class SearchCancelClickListener implements View.OnClickListener {
        private final BingHaiSearchActivity activity;

        SearchCancelClickListener(BingHaiSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            activity.finish();
        }
    }

    /**
     * Searches the typed keyword from the first page.
     */
    static class SearchSubmitClickListener implements View.OnClickListener {
        private final BingHaiSearchActivity activity;

        SearchSubmitClickListener(BingHaiSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            // Restarts at offset 0, so the callback replaces the previous results.
            activity.loadItems(0, 10);
        }
    }

    /**
     * Pulling down reloads the first page; pulling up loads the page after the shown items.
     */
    static class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
        private final BingHaiSearchActivity activity;

        SearchRefreshListener(BingHaiSearchActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            activity.loadItems(0, 10);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // With 30 results shown, this requests offset 30 and limit 10, and the callback
            // appends the result.
            activity.loadItems(activity.adapter.getCount(), 10);
        }
    }

    /**
     * Puts the items of "list" into the grid: a page at offset 0 replaces it, a later page is
     * appended.
     */
    static class SearchRequestCallback extends ApiResponse {
        private final BingHaiSearchActivity activity;
        private final int offset;
        /**
         * A separate buffer for each request, filled by parseBody and read by showMessage.
         */
        private final ArrayList<BingHaiInfo> items = new ArrayList<>();

        SearchRequestCallback(BingHaiSearchActivity activity, int offset) {
            this.activity = activity;
            this.offset = offset;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            // A missing or non-array "list" leaves items empty, so a successful reply at offset 0
            // empties the grid.
            JSONArray array = body.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    items.add(new BingHaiInfo(array.optJSONObject(i)));
                }
            }
        }

        @Override
        public void showMessage(String message, boolean isCache) {
            super.showMessage(message, isCache);
            if (errNo == 0) {
                // Offset 0 means a new first page, so the old results are dropped before adding;
                // any other offset appends.
                if (offset == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(items);
            }
            // Runs whatever errNo is, so the pull indicator also stops after a failure.
            activity.gridView.onRefreshComplete();
        }
    }
}
