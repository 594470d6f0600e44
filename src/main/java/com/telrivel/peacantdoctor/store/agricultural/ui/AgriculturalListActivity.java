/*
 * Shows the seller's orders as four tabs on a FragmentTabHost. Every tab uses
 * AgriculturalOrderListFragment, and the tabs differ only by a "TAG" argument holding the tab
 * title. The titles also serve as tab ids. The custom indicator views are recolored after the
 * first tab is selected and again on each tab change.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

public class AgriculturalListActivity extends BaseActivity {

    private LayoutInflater inflater;
    private FragmentTabHost tabHost;

    /**
     * tabTitles and tabFragments are paired by index and must stay the same length; the titles are
     * also the tab tags and the "TAG" values.
     */
    private String[] tabTitles = {"待发货", "已发货", "退货单", "全部订单"};
    private Class[] tabFragments = {AgriculturalOrderListFragment.class, AgriculturalOrderListFragment.class, AgriculturalOrderListFragment.class, AgriculturalOrderListFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 主布局
        setContentView(R.layout.activity_agricultural_order_list);

        BaseTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("我的订单");

        inflater = LayoutInflater.from(this);
        tabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab; fragments are placed in the realtabcontent container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        for (int i = 0; i < tabTitles.length; i++) {
            TabHost.TabSpec ts = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
            Bundle bundle = new Bundle();
            bundle.putString("TAG", tabTitles[i]);
            tabHost.addTab(ts, tabFragments[i], bundle);
        }
        // Starts on the first tab, "待发货". The indicators are then colored by hand because the
        // listener is not attached yet.
        tabHost.setCurrentTabByTag(tabTitles[0]);
        updateTabColors(tabHost);
        tabHost.setOnTabChangedListener(new OnTabChangedListener());
    }

    /**
     * 更新标签显示效果
     */
    private void updateTabColors(TabHost tabHost) {
        // The selected tab gets a base_color underline and base_color text; every other tab gets a
        // transparent underline and the normal text color.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View indView = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.indicator);
            TextView tv = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_name);
            int color;
            if (tabHost.getCurrentTab() == i) {
                indView.setBackgroundColor(getResources().getColor(R.color.base_color));
                color = getResources().getColor(R.color.base_color);
            } else {
                indView.setBackgroundColor(getResources().getColor(R.color.transparent));
                color = getResources().getColor(R.color.text_color_normal);
            }
            tv.setTextColor(color);
        }
    }

    private View createTabView(int index) {
        // Inflated without a parent; the underline starts transparent until updateTabColors marks
        // the selected tab.
        View childView = inflater.inflate(R.layout.layout_tab_item, null);

        View indView = childView.findViewById(R.id.indicator);
        indView.setBackgroundColor(getResources().getColor(R.color.transparent));
        TextView textView = childView.findViewById(R.id.tab_name);
        textView.setText(tabTitles[index]);
        return childView;
    }

    class OnTabChangedListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            tabHost.setCurrentTabByTag(tabId);

            // Recolors every tab so that only the newly selected one is highlighted.
            updateTabColors(tabHost);
        }
    }
}
