/*
 * Builds the order screen as a FragmentTabHost with four tabs. Each tab hosts
 * AgriculturalOrderListFragment and learns which list it shows from its title, passed under the
 * TAG argument. Each tab indicator is a custom view with a title and a bar. After setup, and on
 * every tab change, all indicators are recolored so the current tab uses the highlight color and
 * the others use gray.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

public class AgriculturalOrdersFragment extends BaseFragment {

    private LayoutInflater inflater;
    private FragmentTabHost tabHost;

    // 指定每个选项卡的标题文字
    private String[] titles = {"待发货", "已发货", "退货单", "全部订单"};

    // 指定每个选项卡的内容
    private Class[] fragments = {AgriculturalOrderListFragment.class, AgriculturalOrderListFragment.class, AgriculturalOrderListFragment.class, AgriculturalOrderListFragment.class};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agricultural_order;
    }

    @Override
    protected void initViews() {
        super.initViews();
        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.titlebar);
        titleBar.setTitle("我的订单");
        titleBar.hideBackButton();

        inflater = LayoutInflater.from(getContext());

        tabHost = (FragmentTabHost) findView(android.R.id.tabhost);
        // setup must come before any addTab; real_tab_content is the container that the tab
        // fragments are placed in.
        tabHost.setup(getContext(), getChildFragmentManager(), R.id.real_tab_content);

        tabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

        // titles and fragments are read at the same index, so both arrays must keep the same
        // length; each title serves as both the tab tag and the TAG argument.
        for (int i = 0; i < titles.length; i++) {
            TabHost.TabSpec spec = tabHost.newTabSpec(titles[i]).setIndicator(getTabView(i));
            Bundle b = new Bundle();
            b.putString("TAG", titles[i]);
            tabHost.addTab(spec, fragments[i], b);
        }

        // The first tab is selected and the indicators are colored once here, because the change
        // listener is attached only afterwards.
        tabHost.setCurrentTabByTag(titles[0]);
        updateTabColors(tabHost);
        tabHost.setOnTabChangedListener(new OnTabChangedListener());
    }

    /**
     * On each change the tab is set by its tag and all indicators are recolored.
     */
    class OnTabChangedListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            tabHost.setCurrentTabByTag(tabId);
            updateTabColors(tabHost);
        }
    }

    private void updateTabColors(TabHost tabHost) {
        // Indicators are matched by child index in the tab widget, which follows the order in
        // which tabs were added.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View tab_indicator = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.v_indicator);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.title);
            int color;
            if (tabHost.getCurrentTab() == i) {
                tab_indicator.setBackgroundColor(getResources().getColor(R.color.colorGrowNew));
                color = getResources().getColor(R.color.colorGrowNew);
            } else {
                tab_indicator.setBackgroundColor(getResources().getColor(R.color.bootstrap_gray));
                color = getResources().getColor(R.color.bootstrap_gray_dark);
            }
            tv.setTextColor(color);
        }
    }

    private View getTabView(int index) {
        // Inflated with a null parent, so the layout params of the XML root are not applied; the
        // bar starts gray until updateTabColors runs.
        View view = inflater.inflate(R.layout.layout_tab_indicator, null);

        View tab_indicator = view.findViewById(R.id.v_indicator);
        tab_indicator.setBackgroundColor(getResources().getColor(R.color.bootstrap_gray));

        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(titles[index]);

        return view;
    }
}
