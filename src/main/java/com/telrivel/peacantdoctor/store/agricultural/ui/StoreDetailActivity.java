/*
 * Shows a store's details as a swipeable pager with an indicator, passing the question, message,
 * user and shop ids from the intent extras into the pager adapter. Every page is kept alive by
 * setting the offscreen limit to the page count. setHeaderText lets other code replace the header
 * text.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.store.agricultural.widget.StoreDetailIndicator;
import com.telrivel.peacantdoctor.store.agricultural.widget.StoreDetailPagerAdapter;
import com.telrivel.peacantdoctor.R;

public class StoreDetailActivity extends BaseActivity {

    private BaseTitleBar storeTitleBar;
    private StoreDetailIndicator indicator;
    private StoreDetailPagerAdapter pagerAdapter;
    private PDViewPager viewPager;

    private int questionId, messageId, userId, shopId;

    public void setHeaderText(String headerText){
        ((TextView)findViewById(R.id.text)).setText(headerText);
    }

    @Override
    protected void initData() {
        // The ids are read before super.initData is called, and each one is 0 when its extra is
        // missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            questionId = bundle.getInt("BUNDLE_QID");
            messageId = bundle.getInt("BUNDLE_MSGID");
            userId = bundle.getInt("BUNDLE_UID");
            shopId = bundle.getInt("BUNDLE_SID");
        }
        super.initData();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361936);

        storeTitleBar = (BaseTitleBar) findViewById(2131232022);
        storeTitleBar.applyStatusBar(this);

        indicator = (StoreDetailIndicator)findViewById(2131231266);
        viewPager = (PDViewPager)findViewById(2131232179);
        indicator.setPdViewPager(viewPager);

        pagerAdapter = new StoreDetailPagerAdapter(this, getSupportFragmentManager(), viewPager, questionId, messageId, userId, shopId);
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count, no page is destroyed and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

    }
}
