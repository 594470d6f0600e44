/*
 * Shows one shop's records in a pull-to-refresh list and keeps that list in step with add, delete
 * and update events posted on the default EventBus. The shop id arrives as the "BUNDLE_ID" int
 * extra; initData stores it and initViews checks it before building any views. Only a valid id
 * leads to the title bar's add button, the adapter, the refresh listener and the loader being set
 * up, each given this activity.
 */
package com.telrivel.peacantdoctor.record.ui;

import android.os.Bundle;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.record.event.RecordAddEvent;
import com.telrivel.peacantdoctor.record.event.RecordDeleteEvent;
import com.telrivel.peacantdoctor.record.event.RecordUpdateEvent;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecordListActivity extends BaseActivity implements View.OnClickListener {
    PullRefreshLayout listLayout;
    RecordListAdapter adapter;
    int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy tie the subscription to the activity's
        // lifetime; left registered, the bus would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With no thread mode given, EventBus runs each handler on the thread that posted the event,
     * so the adapter is touched on that thread.
     */
    @Subscribe
    public void onRecordAddEvent(RecordAddEvent event) {
        adapter.add(event.record);
    }

    @Subscribe
    public void onRecordDeleteEvent(RecordDeleteEvent event) {
        adapter.delete(event.record);
    }

    @Subscribe
    public void onRecordUpdateEvent(RecordUpdateEvent event) {
        adapter.update(event.record);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras shopId stays 0, which initViews rejects.
            shopId = bundle.getInt("BUNDLE_ID");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_record_list);
        // Catches both the missing extra (0) and zero or negative ids typed on the entry screen,
        // which that screen does not reject.
        if (shopId <= 0) {
            ToastHelper.getInstance().setText("店铺信息有误").show();
            finish();
        } else {
            titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
            titleBar.setTitle("信息录入");
            titleBar.showSubmitButton();
            titleBar.setSubmitButtonText("添加");
            titleBar.setSubmitOnClick(new RecordAddClickListener(this));

            listLayout = (PullRefreshLayout) findViewById(R.id.list);
            adapter = new RecordListAdapter(this);
            listLayout.setAdapter(adapter);
            listLayout.setAllowDragged(false);
            listLayout.setOnVerticalRefreshListener(new RecordRefreshListener(this));
            new RecordListLoader(this, pageHelper);
        }
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
    }
}
