/*
 * Lists the user's own shop items page by page in a pull-to-refresh layout. loadPage turns the
 * spinner on for page 0 and sends a SelfItemListRequest. Its callback, SelfItemLoadCallback, is a
 * separate class in this package and is given the activity and the page numbers.
 * SelfItemRefreshListener reloads page 0 when the list is pulled and asks for the next page when
 * the end of the list is reached.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.support.v7.widget.RecyclerView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.request.SelfItemListRequest;

/**
 * 我的物品
 */
public class SelfitemActivity extends BaseActivity
{

    //刷新布局
    PullRefreshLayout refreshLayout;
    //ListView适配器
    SelfItemAdapter adapter;
    private boolean firstLoad = true;

    private IVerticalRefreshListener refreshListener = new SelfItemRefreshListener(this);





    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.activity_selfitem);

        //初始化Title
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.selfitem_title);
        titleBar.setBackActivity(this);
        titleBar.setTitle("我的物品");
        //初始化listView
        refreshLayout = (PullRefreshLayout) findViewById(R.id.Selfitem_refreshLayout);
        refreshLayout.setPreLoad(10);
        adapter = new SelfItemAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        //读取listview数据
        loadPage(0, 10);
    }


    /**
     * 请求我的物品分页
     */
    final void loadPage(int pageIndex, int pageSize)
    {
        // Only a full reload shows the spinner, and it is turned on here rather than by the
        // caller; loading further pages leaves it off.
        if (pageIndex == 0)
        {
            refreshLayout.setRefreshing(true);
        }
        SelfItemListRequest request = new SelfItemListRequest(pageIndex, pageSize);
        // Each request gets its own callback, built with this activity and the requested page
        // index and size.
        pageHelper.request(request, new com.telrivel.peacantdoctor.eshop.ui.SelfItemLoadCallback(this, pageIndex, pageSize));
    }






    /**
     * Pull refreshes page 0; reaching the end loads the page after the rows already shown.
     */
    static class SelfItemRefreshListener implements IVerticalRefreshListener {
        private final SelfitemActivity activity;

        SelfItemRefreshListener(SelfitemActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onRefresh() {
            activity.loadPage(0, 10);
        }

        @Override
        public void onLoadMore() {
            // The page index is the number of rows shown divided by 10, rounded down: 30 rows
            // requests page 3, and 35 rows also requests page 3.
            activity.loadPage(activity.adapter.getItems().size() / 10, 10);
        }
    }
}
