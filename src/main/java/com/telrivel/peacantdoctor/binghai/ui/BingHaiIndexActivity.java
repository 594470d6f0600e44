/*
 * Shows the index of disease categories in a list and provides a search box. The categories come
 * from one request made on create. Its callback collects the "list" array in parseBody and, when
 * errNo is 0, replaces the adapter's contents in showMessage. Typing switches the action button:
 * with text it opens the search screen and passes the keyword through a static field, and with an
 * empty box it closes this screen.
 */
package com.telrivel.peacantdoctor.binghai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.binghai.request.BingHaiIndexRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Find diseases
 */
public class BingHaiIndexActivity extends BaseSlideActivity {

    /**
     * Package-private so the nested listeners can read the typed keyword.
     */
    EditText searchInput;

    private Button actionButton;

    private void initViews(Context context) {
        setContentView(R.layout.activity_binghai_index);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();
        titleBar.setTitle("病虫草害");
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new BingHaiIndexAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        searchInput = (EditText) findViewById(R.id.edit_text);
        searchInput.addTextChangedListener(new IndexTextWatcher(this));

        // The button gets its label and listener only from updateActionButton, which runs when the
        // text changes.
        actionButton = (Button) findViewById(R.id.button_action);
        loadData();
    }


    /**
     * Null or zero-length text makes the button cancel; any other text, even spaces, makes it
     * search.
     */
    private void updateActionButton(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            actionButton.setText("取消");
            actionButton.setOnClickListener(new IndexCancelClickListener(this));
        } else {
            actionButton.setText("搜索");
            actionButton.setOnClickListener(new IndexSearchClickListener(this));
        }

    }

    /**
     * Hides the soft keyboard for both the input's window token and the decor view's, which also
     * covers focus held elsewhere in the window.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Filled only by IndexRequestCallback.
     */
    BingHaiIndexAdapter adapter;

    private void loadData() {
        Preloader.prepare();
        BingHaiIndexRequest apiRequest = new BingHaiIndexRequest();

        // pageHelper comes from the base activity. Each request gets a new callback, so categories
        // never carry over from an earlier request.
        pageHelper.request(apiRequest, new IndexRequestCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(this);
    }

    /**
     * Switches the action button between cancel and search as the input changes.
     */
    static class IndexTextWatcher implements TextWatcher {
        private final BingHaiIndexActivity activity;

        IndexTextWatcher(BingHaiIndexActivity activity) {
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
    static class IndexCancelClickListener implements View.OnClickListener {
        private final BingHaiIndexActivity activity;

        IndexCancelClickListener(BingHaiIndexActivity activity) {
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
    static class IndexSearchClickListener implements View.OnClickListener {
        private final BingHaiIndexActivity activity;

        IndexSearchClickListener(BingHaiIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideKeyboard();
            // The keyword is handed over through a static field, which BingHaiSearchActivity reads
            // during layout, so it must be set before startActivity.
            BingHaiSearchActivity.initialKeyword = activity.searchInput.getText().toString();
            activity.startActivity(new Intent(activity, BingHaiSearchActivity.class));
        }
    }

    /**
     * Fills the index with the categories of "list", each with its pictures.
     */
    static class IndexRequestCallback extends ApiResponse {
        private final BingHaiIndexActivity activity;
        /**
         * Filled by parseBody and read by showMessage.
         */
        private final ArrayList<JSONObject> categories = new ArrayList<>();

        IndexRequestCallback(BingHaiIndexActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean isCache) throws JSONException {
            super.parseBody(body, isCache);
            // A missing or non-array "list" leaves categories empty, so a successful reply then
            // empties the list.
            JSONArray array = body.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    categories.add(array.optJSONObject(i));
                }
            }
        }

        @Override
        public void showMessage(String message, boolean isCache) {
            super.showMessage(message, isCache);
            // When errNo is not 0, the list keeps what it showed before.
            if (errNo == 0) {
                activity.adapter.clear();
                activity.adapter.addAll(categories);
            }
        }
    }
}
