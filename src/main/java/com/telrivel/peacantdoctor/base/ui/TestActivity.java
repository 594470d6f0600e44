/*
 * Test screen that inflates the fragment_test layout and looks up its VerticalPagerView without
 * setting it up any further.
 */
package com.telrivel.peacantdoctor.base.ui;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.VerticalPagerView;

/**
 * 测试用
 */
public class TestActivity extends BaseActivity {

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.fragment_test);
        VerticalPagerView verticalPagerView = (VerticalPagerView) findViewById(
                R.id.fragmentContainer);

    }
}
