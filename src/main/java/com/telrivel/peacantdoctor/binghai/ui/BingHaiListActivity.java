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
import com.telrivel.peacantdoctor.binghai.request.BingHaiListRequest;

import java.util.ArrayList;

/**
 * Lists the diseases of one category
 */
public class BingHaiListActivity extends BaseSlideActivity {

    /**
     * Static and shared by all instances. Both must be set before launch; catId is read again by
     * every loadItems call.
     */
    public static String title;
    public static String catId;

    PullToRefreshGridView gridView;
    BingHaiAdapter adapter;
    EditText searchInput;

    private Button actionButton;

    /**
     * Requests one page of the category. The callback is given the offset of the page it answers,
     * e.g. 0 for the first call.
     */
    private void loadItems(int offset, int limit) {
        BingHaiListRequest apiRequest = new BingHaiListRequest();
        apiRequest.addParam("catid", catId);
        // Both numbers are sent as decimal strings, e.g. 10 becomes "10".
        apiRequest.addParam("limit", "" + limit);
        apiRequest.addParam("offset", "" + offset);

        ApiClient.send(apiRequest, new ListRequestCallback(this, offset));
    }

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
     * Closes the keyboard for either the search input's token or the decor view's token.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_binghai_list);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setup();

        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // BOTH enables pulling from the start and from the end of the grid. ListRefreshListener
        // handles both.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new BingHaiAdapter(this, new ArrayList<>());
        gridView.setAdapter(adapter);
        titleBar.setTitle(title);

        gridView.setOnRefreshListener(new ListRefreshListener(this));

        searchInput = (EditText) findViewById(R.id.edit_text);
        searchInput.addTextChangedListener(new ListTextWatcher(this));

        actionButton = (Button) findViewById(R.id.button_action);
        // The first page, items 0 to 9, is loaded once here, not on every resume.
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
}
