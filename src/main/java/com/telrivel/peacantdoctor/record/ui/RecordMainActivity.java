/*
 * Takes a shop id typed by the user and opens RecordListActivity with it as the "BUNDLE_ID" int
 * extra.
 */
package com.telrivel.peacantdoctor.record.ui;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class RecordMainActivity extends BaseActivity implements View.OnClickListener {

    private BaseEditText idInput;
    private View submitButton;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_record_main);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("信息录入");
        idInput = (BaseEditText) findViewById(R.id.id);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap reported as rapid by RequestThrottle is dropped before anything else, so a double
        // tap does not open two list screens.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if(submitButton == v) {
            try {
                Intent intent = new Intent(this, RecordListActivity.class);
                // parseInt throws for empty text, non-digits such as "12a", or values beyond int
                // range; the catch below turns that into a toast. Zero or negative ids pass here
                // and are rejected by the list screen.
                intent.putExtra("BUNDLE_ID", Integer.parseInt(idInput.getText().toString()));
                startActivity(intent);
            } catch (Exception e) {
                ToastHelper.getInstance().setText("店铺id有误").show();
            }
        }
    }

}
