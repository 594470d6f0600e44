/*
 * Settings screen with rows for profile, feedback, about and update, plus a logout button, all
 * sent to this activity's single onClick. onCreate sets the layout before initView, because
 * initView looks up those views. initView wires each row and shows the update status. onClick
 * drops rapid repeat taps, then matches the tapped view against the stored fields to open an
 * activity, open the download address, or log out and close.
 */
package com.telrivel.peacantdoctor.mine.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.feedback.ui.FeedBackActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.AboutActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitUserInfoActivity;
import com.telrivel.peacantdoctor.util.AppVersionUtils;
import com.telrivel.peacantdoctor.util.ClickGuard;

/**
 * 设置
 */
public class SettingActivity extends BaseSlideActivity implements View.OnClickListener {
    private RelativeLayout profileItem; // 个人资料

    private RelativeLayout feedbackItem; // 反馈

    private RelativeLayout aboutItem; // 关于

    private RelativeLayout updateItem; // 更新

    private Button logoutButton; // 退出登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, or every findViewById there returns null and the following
        // setOnClickListener calls throw.
        setContentView(R.layout.setting_activity);
        initView();
    }

    @Override
    protected void initView() {
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的设置");//标题
        titleBar.showBackButton();
        profileItem = (RelativeLayout) findViewById(R.id.profile);
        profileItem.setOnClickListener(this);
        aboutItem = (RelativeLayout) findViewById(R.id.about);
        aboutItem.setOnClickListener(this);
        feedbackItem = (RelativeLayout) findViewById(R.id.feedback);
        feedbackItem.setOnClickListener(this);
        updateItem = (RelativeLayout) findViewById(R.id.update);
        updateItem.setOnClickListener(this);
        TextView statusView = (TextView) findViewById(R.id.status);
        View redDot = findViewById(R.id.red);
        // 检测更新逻辑
        if (AppVersionUtils.getVersionCode(PDApplication.getInstance()) < UserManager.getInstance().getLatestVersionCode()) {
            statusView.setText("有版本更新，点击下载");
            redDot.setVisibility(View.VISIBLE);
        } else {
            statusView.setText("已是最新版本");
            redDot.setVisibility(View.GONE);
        }
        logoutButton = (Button) findViewById(R.id.logout);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that comes too soon after the previous one is ignored for every item, logout
        // included.
        if (ClickGuard.isFastDoubleClick()) { // 防止连续点击.
            return;
        }
        // The match is by object identity against the fields set in initView, so a view not stored
        // there falls through every branch.
        if (v == profileItem) {
            Intent intent = new Intent();
            intent.setClass(this, SubmitUserInfoActivity.class);
            startActivity(intent);
        } else if (v == feedbackItem) { // 反馈建议
            Intent intent = new Intent();
            intent.setClass(this, FeedBackActivity.class);
            startActivity(intent);
        } else if (v == aboutItem) { // 关于
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        } else if (updateItem == v) { // 点击更新
            // The version check is repeated at tap time; when no newer version exists the tap does
            // nothing. A failed parse or a missing handler for the URI shows a short message.
            if (AppVersionUtils.getVersionCode(PDApplication.getInstance()) < UserManager.getInstance().getLatestVersionCode()) { // 有新版本时打开下载地址
                try {
                    Uri uri = Uri.parse(UserManager.getInstance().getDownloadUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception ex) {
                    Toast.makeText(this, "无法打开下载地址", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == logoutButton) { // 退出登录
            // The screen closes right after logout.
            UserManager.getInstance().logout();

            finish();
        }
    }
}
