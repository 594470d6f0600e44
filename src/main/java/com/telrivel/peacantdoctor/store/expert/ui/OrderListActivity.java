/*
 * Shows the user's orders as three FragmentTabHost tabs that all use OrderListFragment, told apart
 * by the title passed as their "TAG" argument. initData picks the starting tab from the
 * "BUNDLE_ID" extra. initViews builds each indicator with createTabView and adds each tab with its
 * title as tag. highlightTabs recolors the underlines and titles at start-up and on every tab
 * change.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

public class OrderListActivity extends BaseActivity {
    //region 数据成员
    private FragmentTabHost tabHost;
    private LayoutInflater inflater;
    /**
     * Titles serve as tab tags and fragment "TAG" arguments, and must match tabFragments in length
     * and order.
     */
    private String[] tabTitles = new String[]{"待付款", "待收货", "全部订单"};
    private Class[] tabFragments = new Class[]{OrderListFragment.class, OrderListFragment.class, OrderListFragment.class};

    /**
     * Index into tabTitles; any value outside 0 to 2 makes the lookup of the initial tag throw
     * ArrayIndexOutOfBoundsException.
     */
    private int selectedTab = 0;
    //endregion

    //region 私有方法
    class OnTabChangedListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // 选择状态发生变化时，修改当前选择项的样式
            tabHost.setCurrentTabByTag(tabId);
            // Recolors all indicators after each switch, since they do not restyle themselves.
            highlightTabs(tabHost);
        }
    }

    private void highlightTabs(TabHost tabHost) {
        // The selected tab gets a gold underline and gold title; every other tab gets the
        // line-colored underline and the normal text color.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // 设置、选中Tab样式、选中TAB字体样式。
            View tabIndicator = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.underline);
            TextView title = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_title);
            int colorId;
            if (tabHost.getCurrentTab() == i) {
                // 当前选中的Tab
                tabIndicator.setBackgroundColor(getResources().getColor(R.color.goldTextColor));
                colorId = getResources().getColor(R.color.goldTextColor);
            } else {
                tabIndicator.setBackgroundColor(getResources().getColor(R.color.lineColor));
                colorId = getResources().getColor(R.color.textColor);
            }
            title.setTextColor(colorId);
        }
    }

    /**
     * 创建Tab的指示器视图，包括底部划线和标题文字。
     *
     * @param pos 项索引
     * @return Tab指示器视图
     */
    private View createTabView(int pos) {
        // Inflated with no parent; the underline starts in the unselected color, and highlightTabs
        // sets the final colors once the tabs are added.
        View view = inflater.inflate(R.layout.tab_item_view, null);
        // 设置Tab的底部划线
        View indicator = view.findViewById(R.id.underline);
        indicator.setBackgroundColor(getResources().getColor(R.color.lineColor));
        // 设置标题文字
        TextView tilteText = (TextView) view.findViewById(R.id.tv_title);
        tilteText.setText(tabTitles[pos]);
        return view;
    }
    //endregion

    //region 基类方法

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read before super.initData; with no extras the first tab stays selected.
            selectedTab = bundle.getInt("BUNDLE_ID", 0);
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_tab_layout);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("我的订单");

        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // A transparent divider removes visible lines between the tab indicators.
        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        for (int i = 0; i < tabTitles.length; i++){
            // 设置标题
            TabHost.TabSpec spec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            // 添加Fragment
            Bundle fragmentData = new Bundle();
            fragmentData.putString("TAG", tabTitles[i]);
            // Each tab gets its own Bundle so its OrderListFragment can read its title under
            // "TAG".
            tabHost.addTab(spec, tabFragments[i], fragmentData);
        }
        //设置初始选项
        tabHost.setCurrentTabByTag(tabTitles[selectedTab]);
        // 高亮当前选中的Tab
        highlightTabs(tabHost);
        // 设置TabHost切换监听器
        tabHost.setOnTabChangedListener(new OnTabChangedListener());
    }

    //endregion

}
