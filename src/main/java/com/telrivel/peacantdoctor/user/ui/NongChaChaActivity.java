/*
 * Entry screen with two buttons: one opens CheckSearchActivity after setting search type 1, the
 * other opens ShopNearByLbsActivity. Each tap logs its own analytics event, and throttled or
 * unknown clicks start nothing.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.check.ui.CheckSearchActivity;
import com.telrivel.peacantdoctor.check.ui.SearchResultAdapter;
import com.telrivel.peacantdoctor.shop.ui.ShopNearByLbsActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class NongChaChaActivity extends BaseSlideActivity implements View.OnClickListener {


    private View searchButton;

    private View shopButton;


    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.nong_cha_cha_activity);
        // titleBar is a field inherited from the base activity, assigned here before it is
        // configured.
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("农查查");
        titleBar.hideSubmitButton();

        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        shopButton = findViewById(R.id.shop_button);
        shopButton.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        Intent intent = null;
        if (view == searchButton) {
            Analytics.onEvent("cha_click_yao");
            intent = new Intent();
            intent.setClass(this, CheckSearchActivity.class);
            // searchType is static, so this value stays in effect for the whole process until
            // other code changes it.
            SearchResultAdapter.searchType = 1;
        } else if (view == shopButton) {
            Analytics.onEvent("cha_click_shop");
            intent = new Intent();
            intent.setClass(this, ShopNearByLbsActivity.class);
        } else {
            // Returning here keeps intent non-null when startActivity runs.
            return;
        }

        startActivity(intent);
    }


}
