/*
 * Hosts the store's pages in a PDViewPager driven by a StorePagerAdapter and linked to a
 * StoreMainIndicator. The qid, msgId and uid extras are read in initData and handed to the pager
 * adapter in initViews.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.store.expert.widget.StoreMainIndicator;

public class StoreMainActivity extends BaseActivity {
    private PDViewPager viewPager;
    private StoreMainIndicator indicator;
    private StorePagerAdapter pagerAdapter;
    private int qid;
    private int msgId;
    private int uid;

    @Override
    protected void initData() {
        // Extras are read before super.initData. A missing key leaves the value 0, which is
        // getInt's default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qid = bundle.getInt("BUNDLE_QID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            uid = bundle.getInt("BUNDLE_UID");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.store_ac_catalog);
        viewPager = (PDViewPager) findViewById(R.id.viewPager);
        // The pager itself is passed in along with the three ids, so the adapter receives them
        // before any page is built.
        pagerAdapter = new StorePagerAdapter(getSupportFragmentManager(), viewPager, qid, msgId, uid);
        viewPager.setAdapter(pagerAdapter);
        indicator = (StoreMainIndicator) findViewById(R.id.indicator);
        // The indicator is linked to the same pager that the adapter was just set on.
        indicator.setPdViewPager(viewPager);
        indicator.setCount(0);
        viewPager.setTransitionEffect(PDViewPager.TransitionEffect.Standard);
        viewPager.setPagingEnabled(false);
        viewPager.setFadeEnabled(false);

        // The offscreen limit equals the adapter's page count, so every page is kept alive and
        // none is rebuilt when switching between them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }


}
