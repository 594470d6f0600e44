package com.telrivel.peacantdoctor.binghai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.binghai.request.BingHaiIndexRequest;

import java.util.ArrayList;

/**
 * Find diseases
 */
public class BingHaiIndexActivity extends BaseSlideActivity {

    /**
     * Package-private, so helper classes in this package can reach it.
     */
    EditText searchInput;

    private Button actionButton;

    /**
     * The list starts with an empty adapter. loadData comes last, so the adapter and actionButton
     * exist before IndexRequestCallback runs.
     */
    private void initViews(Context context) {
        setContentView(R.layout.activity_binghai_index);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setup();
        titleBar.setTitle("病虫草害");
        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new BingHaiIndexAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        searchInput = (EditText) findViewById(R.id.edit_text);
        searchInput.addTextChangedListener(new IndexTextWatcher(this));

        actionButton = (Button) findViewById(R.id.button_action);
        loadData();
    }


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
     * Hiding against both the input's token and the decor view's token closes the keyboard
     * whichever of the two it was opened for. This is package-private so listeners in this package
     * can call it.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Package-private, so IndexRequestCallback, which gets this activity, can reach it.
     */
    BingHaiIndexAdapter adapter;

    private void loadData() {
        Preloader.prepare();
        BingHaiIndexRequest apiRequest = new BingHaiIndexRequest();

        ApiClient.send(apiRequest, new IndexRequestCallback(this));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(this);
    }
}
