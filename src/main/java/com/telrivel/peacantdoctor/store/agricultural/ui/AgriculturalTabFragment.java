/*
 * Hosts the product pages in a PDViewPager, with three custom tab headers. Tapping a header sets
 * the pager page, and a page change recolors the headers through updateTabs. The mapping is
 * crossed: the second header drives page 2 and the third header drives page 1. currentTab holds
 * the header index, which is sent as "TAG" when the manager entry opens
 * AgriculturalManagerActivity. A BooleanHolder event whose flag is true jumps to page 1.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.store.expert.holder.BooleanHolder;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 标签tab
 */
public class AgriculturalTabFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout managerEntry;
    private LinearLayout firstTabLayout, secondTabLayout, thirdTabLayout;
    private TextView firstTabText, secondTabText, thirdTabText;
    private View firstTabLine, secondTabLine, thirdTabLine;
    private PDViewPager viewPager;
    private AgriculturalPagerAdapter pagerAdapter;
    /**
     * Header index of the highlighted tab (0 first, 1 second, 2 third), not the pager page.
     */
    private int currentTab = 0;

    /**
     * position is a header index. That header's text and line turn green while the others turn
     * gray, and the manager entry hides when the third header is chosen.
     */
    private void updateTabs(int position) {
        managerEntry.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        firstTabText.setTextColor(position == 0 ? getResources().getColor(R.color.color_green_33) : getResources().getColor(R.color.color_gray_99));
        firstTabLine.setBackgroundColor(position == 0 ? getResources().getColor(R.color.color_green_33) : getResources().getColor(R.color.color_gray_e5));
        secondTabText.setTextColor(position == 1 ? getResources().getColor(R.color.color_green_33) : getResources().getColor(R.color.color_gray_99));
        secondTabLine.setBackgroundColor(position == 1 ? getResources().getColor(R.color.color_green_33) : getResources().getColor(R.color.color_gray_e5));
        thirdTabText.setTextColor(position == 2 ? getResources().getColor(R.color.color_green_33) : getResources().getColor(R.color.color_gray_99));
        thirdTabLine.setBackgroundColor(position == 2 ? getResources().getColor(R.color.color_green_33) : getResources().getColor(R.color.color_gray_e5));
        currentTab = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agricultural_tabs;
    }

    @Override
    protected void initViews() {
        super.initViews();
        final BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.bar);
        titleBar.setTitle("商品");
        titleBar.setBackButtonText("关闭");
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });

        viewPager = (PDViewPager) findView(R.id.pd_viewPager);
        // Keeps up to four pages on each side of the current one, so pages 0 to 2 stay created
        // while switching.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new AgriculturalPagerAdapter(getContext(), getFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);

        managerEntry = (LinearLayout) findView(R.id.ll_agricultural_entry);
        managerEntry.setOnClickListener(this);

        firstTabLayout = (LinearLayout) findView(R.id.ll_tab_first);
        thirdTabLayout = (LinearLayout) findView(R.id.ll_tab_third);
        secondTabLayout = (LinearLayout) findView(R.id.ll_tab_second);
        secondTabLayout.setOnClickListener(this);
        firstTabLayout.setOnClickListener(this);
        thirdTabLayout.setOnClickListener(this);

        firstTabText = (TextView) findView(R.id.tv_first_tab);
        thirdTabText = (TextView) findView(R.id.tv_third_tab);
        secondTabText = (TextView) findView(R.id.tv_second_tab);

        secondTabLine = findView(R.id.fl_second_tab_line);
        thirdTabLine = findView(R.id.fl_third_tab_line);
        firstTabLine = findView(R.id.fl_first_tab_line);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // For example, swiping to page 1 calls updateTabs(2): the third header turns green,
            // the manager entry hides, and currentTab becomes 2.
            @Override
            public void onPageSelected(int position) {
                // page 1 and page 2 use swapped tab states
                switch (position) {
                    case 0:
                        updateTabs(0);
                        break;
                    case 1:
                        updateTabs(2);
                        break;
                    case 2:
                        updateTabs(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == managerEntry) {
            Intent intent = new Intent(getBaseActivity(), AgriculturalManagerActivity.class);
            // Sends the header index, so while page 2 shows, the value is 1.
            intent.putExtra("TAG", currentTab);
            startActivity(intent);
        } else if (v == firstTabLayout) {
            viewPager.setCurrentItem(0);
        } else if (v == thirdTabLayout) {
            // Each header targets the page that onPageSelected maps back to that header.
            viewPager.setCurrentItem(1);
        } else if (v == secondTabLayout) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRefreshUpdateEvent(BooleanHolder holder) {
        // A true flag jumps to page 1, which highlights the third header. A false flag leaves the
        // page as it is.
        if (holder.flag) {
            viewPager.setCurrentItem(1);
        }
    }
}
