package com.telrivel.peacantdoctor.binghai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.binghai.request.BingHaiSearchRequest;

import java.util.ArrayList;

/**
 * Search diseases
 */
public class BingHaiSearchActivity extends BaseSlideActivity {

    /**
     * Static and shared by all instances. It must be set before launch; it is copied into the
     * input only once, in initLayout.
     */
    public static String initialKeyword;

    PullToRefreshGridView gridView;
    BingHaiAdapter adapter;
    private EditText keywordInput;

    private Button actionButton;

    private void loadItems(int offset, int limit) {
        BingHaiSearchRequest apiRequest = new BingHaiSearchRequest();
        // The keyword is read from the input on every request, so edits change the query for later
        // pages too.
        apiRequest.addParam("keywords", keywordInput.getText().toString());
        apiRequest.addParam("limit", "" + limit);
        apiRequest.addParam("offset", "" + offset);

        ApiClient.send(apiRequest, new SearchRequestCallback(this, offset));
    }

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
     * Closes the keyboard for either the keyword input's token or the decor view's token.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_binghai_search);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setup();

        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new BingHaiAdapter(this, new ArrayList<>());
        gridView.setAdapter(adapter);
        // An empty title, since the keyword input serves as the heading.
        titleBar.setTitle("");

        gridView.setOnRefreshListener(new SearchRefreshListener(this));

        keywordInput = (EditText) findViewById(R.id.edit_text);
        actionButton = (Button) findViewById(R.id.button_action);

        // The watcher is added before setText, so it also sees the initial keyword.
        keywordInput.addTextChangedListener(new SearchTextWatcher(this));

        keywordInput.setText(initialKeyword);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads from offset 0 on every return to the foreground. It also covers the first
        // load, since onResume follows onCreate.
        loadItems(0, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

}
