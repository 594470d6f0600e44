/*
 * Shows the diseases of one category in a pull-to-refresh grid, ten at a time. The caller sets
 * title and catId in static fields before starting it, and the first page loads on create. Pulling
 * down reloads from offset 0, and pulling up requests the page after the items already shown. Each
 * request's callback keeps the offset it was created with and uses it to replace or append the
 * grid's contents. The search box and action button work as on the index screen: they send the
 * keyword to the search screen or close this one.
 */
package com.telrivel.peacantdoctor.binghai.ui;

import android.content.Intent;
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
import com.telrivel.peacantdoctor.binghai.request.BingHaiListRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the diseases of one category
 */
public class BingHaiListActivity extends BaseSlideActivity {

    /**
     * Handed over by the caller and read by initLayout, so both must be set before the activity
     * starts.
     */
    public static String title;
    public static String catId;

    /**
     * Package-private so the nested listeners and callbacks can reach the grid, the adapter and
     * the input.
     */
    PullToRefreshGridView gridView;
    BingHaiAdapter adapter;
    EditText searchInput;

    private Button actionButton;

    /**
     * Sends catid, limit and offset as strings; for example, loadItems(20, 10) sends offset "20"
     * and limit "10". The offset is also passed to the callback so that it knows whether to
     * replace or append.
     */
    private void loadItems(int offset, int limit) {
        BingHaiListRequest apiRequest = new BingHaiListRequest();
        apiRequest.addParam("catid", catId);
        apiRequest.addParam("limit", "" + limit);
        apiRequest.addParam("offset", "" + offset);

        pageHelper.request(apiRequest, new ListRequestCallback(this, offset));
    }

    /**
     * Null or empty text makes the button close this screen; any other text makes it open the
     * search.
     */
    private void updateActionButton(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            actionButton.setText("取消");
            actionButton.setOnClickListener(new ListCancelClickListener(this));
        } else {
            actionButton.setText("搜索");
            actionButton.setOnClickListener(new ListSearchClickListener(this));
        }

    }

    /**
     * Hides the soft keyboard for both the input's window token and the decor view's.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void initLayout() {
        setContentView(R.layout.activity_binghai_list);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();

        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // BOTH enables pull-down and pull-up, which ListRefreshListener maps to a reload and the
        // next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new BingHaiAdapter(this, new ArrayList<>());
        gridView.setAdapter(adapter);
        titleBar.setTitle(title);

        gridView.setOnRefreshListener(new ListRefreshListener(this));

        searchInput = (EditText) findViewById(R.id.edit_text);
        searchInput.addTextChangedListener(new ListTextWatcher(this));

        actionButton = (Button) findViewById(R.id.button_action);
        // Loads the first page: 10 items from offset 0.
        loadItems(0, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /**
     * Switches the action button between cancel and search as the input changes.
     */
    static class ListTextWatcher implements TextWatcher {
        private final BingHaiListActivity activity;

        ListTextWatcher(BingHaiListActivity activity) {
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
    static class ListCancelClickListener implements View.OnClickListener {
        private final BingHaiListActivity activity;

        ListCancelClickListener(BingHaiListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            activity.finish();
        }
    }

    /**
     * Opens the search screen for the typed keyword.
     */
    static class ListSearchClickListener implements View.OnClickListener {
        private final BingHaiListActivity activity;

        ListSearchClickListener(BingHaiListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            // The search screen reads this static field in its initLayout, so it is set before
            // startActivity.
            BingHaiSearchActivity.initialKeyword = activity.searchInput.getText().toString();
            activity.startActivity(new Intent(activity, BingHaiSearchActivity.class));
        }
    }

    /**
     * Pulling down reloads the first page; pulling up loads the page after the shown items.
     */
    static class ListRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView> {
        private final BingHaiListActivity activity;

        ListRefreshListener(BingHaiListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            activity.loadItems(0, 10);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // The shown item count becomes the next offset: with 20 items shown, this requests
            // offset 20 and limit 10, and the callback appends the result.
            activity.loadItems(activity.adapter.getCount(), 10);
        }
    }

    /**
     * Puts the items of "list" into the grid: a page at offset 0 replaces it, a later page is
     * appended.
     */
    static class ListRequestCallback extends ApiResponse {
        private final BingHaiListActivity activity;
        private final int offset;
        /**
         * A separate buffer for each request, filled by parseBody and read by showMessage.
         */
        private final ArrayList<BingHaiInfo> items = new ArrayList<>();

        ListRequestCallback(BingHaiListActivity activity, int offset) {
            this.activity = activity;
            this.offset = offset;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            JSONArray array = body.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each array element is wrapped in a BingHaiInfo.
                    items.add(new BingHaiInfo(array.optJSONObject(i)));
                }
            }
        }

        @Override
        public void showMessage(String message, boolean isCache) {
            super.showMessage(message, isCache);
            if (errNo == 0) {
                // Offset 0 means a fresh first page, so the old items are dropped first; any other
                // offset appends.
                if (offset == 0) {
                    activity.adapter.clear();
                }
                activity.adapter.addAll(items);
            }
            // Runs whatever errNo is, so the pull indicator stops after a failure as well.
            activity.gridView.onRefreshComplete();
        }
    }
}
