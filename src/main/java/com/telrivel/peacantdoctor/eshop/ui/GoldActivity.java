package com.telrivel.peacantdoctor.eshop.ui;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.request.ShopListRequest2;

/**
 * 金币明细界面
 */
public class GoldActivity extends BaseActivity
{


    //刷新布局
    PullRefreshLayout refreshLayout;
    //ListView适配器
    GoldAdapter adapter;
    /**
     * Lets the onResume reload run only once. Later resumes keep the list that is already loaded.
     */
    private boolean firstLoad = true;

    private IVerticalRefreshListener refreshListener = new GoldRefreshListener(this);

    @Override
    protected void initView()
    {
        super.initView();
        setContentView(R.layout.activity_gold);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.gold_title);
        titleBar.bindActivity(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("金币明细");

        refreshLayout = (PullRefreshLayout) findViewById(R.id.gold_refreshLayout);
        refreshLayout.setPreLoad(10);
        adapter = new GoldAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // Requests the first page of 10 as soon as the views exist.
        loadPage(0, 10);

    }

    /**
     * 载入分页的金币明细
     */
    public void loadPage(int pageIndex, int pageSize)
    {
        ShopListRequest2 request = new ShopListRequest2(pageIndex, pageSize);
        // The callback gets the same index and size, so it can handle the page that was asked for.
        NetworkRequester.execute(request, new GoldLoadCallback(this, pageIndex, pageSize));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first resume also shows the refresh spinner and requests page 0 again.
        if (firstLoad)
        {
            firstLoad = false;
            refreshLayout.setRefreshing(true);
            loadPage(0, 10);
        }
    }
}
