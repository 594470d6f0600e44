/*
 * Shows the about page with the app version from DensityUtils.getVersionName and two buttons. The
 * info button opens InfoActivity. The hotline button shows a CallDialog that initViews builds, so
 * onClick relies on initViews having run first.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class AboutActivity extends BaseSlideActivity implements View.OnClickListener {

    private TextView hotlineButton;
    private TextView infoButton;

    /**
     * Built once in initViews and reused for every hotline tap; onClick calls show on it without a
     * null check.
     */
    private CallDialog hotlineDialer;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_about);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_header);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("关于");
        TextView titleView = (TextView) findViewById(R.id.text_title);
        hotlineButton = (TextView) findViewById(R.id.button_hotline);
        infoButton = (TextView) findViewById(R.id.button_info);
        infoButton.setOnClickListener(this);
        hotlineButton.setOnClickListener(this);
        titleView.setText("版本号 " + DensityUtils.getVersionName(this));
        hotlineDialer = new CallDialog(this, "13800000000", "138-0000-0000", "是否拨打免费客服热线阐述您的问题");
    }

    @Override
    public void onClick(View view) {
        // Only the info branch fills and starts this intent; a view id that matches no case does
        // nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.button_info:
                intent.setClass(AboutActivity.this, InfoActivity.class);
                startActivity(intent);
                break;
            case R.id.button_hotline:
                hotlineDialer.show();
                break;
        }
    }
}
