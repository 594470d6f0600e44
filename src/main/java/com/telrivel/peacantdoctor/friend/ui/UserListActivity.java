/*
 * Activity that lists users in a pull-to-refresh list and shows an empty layout instead of the
 * list while the adapter has no rows. initView sets up the list, the adapter and the refresh
 * listener, then asks for the first page. loadData sends a UserListRequest for the user id from
 * the intent and hands the page number to the callback. Only type 0 is loaded, and its title
 * replaces the generic list title; any other type closes the activity.
 */
package com.telrivel.peacantdoctor.friend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.friend.request.UserListRequest;
import com.telrivel.peacantdoctor.question.ui.QuestionListPullToRefreshView;

import java.util.ArrayList;

/**
 * 用户列表
 */
public class UserListActivity extends BaseSlideActivity {

    private BaseTitleBar titleBar;

    QuestionListPullToRefreshView listView;

    private RelativeLayout emptyView;

    UserListAdapter adapter;

    /**
     * Starts as an empty string and stays that way when the intent carries no "bundle_uid".
     */
    private String userId = "";

    /**
     * A missing bundle or missing "bundle_type" leaves this at 0, which loadData treats as the
     * follow list.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("bundle_uid", "");
            type = bundle.getInt("bundle_type");
        }

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.user_list_activity);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        listView = (QuestionListPullToRefreshView) findViewById(R.id.user_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
        // BOTH turns on pull-down and pull-up, both handled by UserListRefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 适配器
        adapter = new UserListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        titleBar.setTitle(R.string.title_user_list);
        titleBar.showBackButton();

        // 下拉和上拉监听
        listView.setOnRefreshListener(new UserListRefreshListener(this));
        // The adapter is still empty here, so the empty layout shows until data arrives.
        updateEmptyState();
        UserListHelper.prepare();
        loadData(10, 0); // 加载数据
    }

    /**
     * Picks between the list and the empty layout by adapter count, so it must run again whenever
     * the adapter's contents change.
     */
    final void updateEmptyState() {
        if (adapter.getCount() == 0) { // 没有数据的空View
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadData(int count, int page) {
        // For example, type 2 requests nothing and calls finish() straight away.
        switch (type) {
            case 0:
                titleBar.setTitle(R.string.title_user_follow);
                UserListRequest request = new UserListRequest(count, page, userId);
                // The callback gets the page number so that it can tell a first page from a later
                // one.
                ApiClient.execute(request, new UserListRequestCallback(this, page));
                break;
            default:
                finish();
                break;
        }
    }
}
