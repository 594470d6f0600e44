/*
 * Collects a search term and opens one of two result screens. The product button opens
 * ProductSearchListActivity and the composition button opens CompositionSearchActivity. Each tap
 * logs its own analytics event, then rejects blank input with a toast. Otherwise it forwards the
 * qid, msgId and uid extras it received, plus the typed text.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class StoreSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private View productButton;
    private View compositionButton;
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
        setContentView(R.layout.store_ac_search);

        // titleBar has no local declaration here, so this assigns a field inherited from
        // BaseActivity.
        titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("搜索");
        titleBar.setBackButtonText("取消");
        compositionButton = findViewById(R.id.compositionButton);
        compositionButton.setOnClickListener(this);
        productButton = findViewById(R.id.productButton);
        productButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.searchInput);
    }


    @Override
    public void onClick(View v) {
        // The throttle check comes first, so a rapid second tap logs no event and opens nothing.
        if (RequestThrottle.isRapidClick()) return;
        Intent intent;
        if (productButton == v) {
            // The event is logged before validation, so taps with empty input are still counted.
            Analytics.onEvent("shop_search_name");
            String condtion = searchInput.getText().toString().trim();
            // The text is trimmed before the check. Example: "   " becomes "", so a toast is shown
            // and no screen opens.
            if (TextUtils.isEmpty(condtion)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("请告诉我们您要搜什么");
                toastHelper.show();
                return;
            }
            intent = new Intent(this, ProductSearchListActivity.class);

        } else if (compositionButton == v) {
            Analytics.onEvent("shop_search_element");
            String condtion = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(condtion)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("请告诉我们您要搜什么");
                toastHelper.show();
                return;
            }
            intent = new Intent(this, CompositionSearchActivity.class);
        } else {
            return;
        }

        intent.putExtra("BUNDLE_QID", qid);
        intent.putExtra("BUNDLE_MSGID", msgId);
        intent.putExtra("BUNDLE_UID", uid);
        // The extra carries the raw text rather than the trimmed copy. Example: "  rice " passes
        // the check as "rice" but reaches the next screen with its spaces.
        intent.putExtra("BUNDLE_SEARCH_TEXT", searchInput.getText().toString());
        startActivity(intent);
    }


}
