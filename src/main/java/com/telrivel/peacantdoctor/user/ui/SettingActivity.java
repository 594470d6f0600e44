/*
 * Shows the settings screen and routes each tap to its action: opening the feedback, about,
 * password, demo or info screens, starting an update check, logging out or clearing the cache. The
 * version row and its red dot are set once by comparing the installed version code with the
 * version UserManager holds. onClick later reads that label to choose between an update check and
 * the info screen. A background size lookup fills the cache row's label, and the clearingCache
 * flag coordinates the clear task with refreshCacheSize. The push switch mirrors a stored
 * "PUSH_OPEN" flag with inverted meaning.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.CacheCleaner;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.feedback.ui.FeedBackActivity;
import com.telrivel.peacantdoctor.update.UpdateChecker;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

/**
 * 系统设置界面.
 */
public class SettingActivity extends BaseSlideActivity implements View.OnClickListener {
    private View demoView;
    private View aboutView;
    private View feedbackView;
    private View updateView;
    private View changePasswordView;
    private TextView versionText;
    private TextView cacheText;
    private TextView logoutView;
    private Switch pushSwitch;

    /**
     * True while a clear task runs; it blocks a second clear and keeps refreshCacheSize from
     * overwriting the "清理中..." label.
     */
    private boolean clearingCache;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_user_setting);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("我的设置");
        titleBar.hideSubmitButton();

        demoView = findViewById(R.id.setting_gotodemo);
        demoView.setOnClickListener(this);
        // The demo row keeps its click handling but starts hidden, so it takes no taps unless it
        // is made visible.
        demoView.setVisibility(View.GONE);

        aboutView = findViewById(R.id.setting_about);
        aboutView.setOnClickListener(this);
        feedbackView = findViewById(R.id.setting_feedback);
        feedbackView.setOnClickListener(this);
        updateView = findViewById(R.id.setting_update);
        updateView.setOnClickListener(this);

        changePasswordView = findViewById(R.id.setting_change_password);
        changePasswordView.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.setting_update_text);
        View redDot = findViewById(R.id.setting_update_dot);
        // An installed version code lower than the one UserManager reports means an update exists;
        // for example, installed 12 against 13 shows the download prompt and the red dot.
        if (DensityUtils.getVersionCode(PDApplication.getAppContext()) < UserManager.getInstance().getAppVersion()) {
            versionText.setText("有版本更新，点击下载");
            redDot.setVisibility(View.VISIBLE);
        } else {
            versionText.setText("已是最新版本");
            redDot.setVisibility(View.GONE);
        }

        logoutView = (TextView) findViewById(R.id.setting_logout);
        logoutView.setOnClickListener(this);

        cacheText = (TextView) findViewById(R.id.setting_clear_cache);
        cacheText.setOnClickListener(this);
        refreshCacheSize();

        pushSwitch = (Switch) findViewById(R.id.setting_push_manage);
        // The switch's checked state is the opposite of the stored flag: the default true shows it
        // unchecked, and the listener saves !isChecked, so checking the switch stores false.
        ObjectCache.getAsync("PUSH_OPEN", true, pageHelper.getMainHandler(), new ObjectCache.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean pushOpen) {
                pushSwitch.setChecked(!pushOpen);
            }
        });
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ObjectCache.saveAsync("PUSH_OPEN", !isChecked, pageHelper.getMainHandler(),
                        new ObjectCache.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // nothing to do
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // Branches that open a screen set intent and fall through to startActivity; every other
        // branch returns early, so intent is never null at the end.
        Intent intent = null;
        if (v == feedbackView) {
            intent = new Intent();
            intent.setClass(this, FeedBackActivity.class);
        } else if (v == aboutView) {
            intent = new Intent();
            intent.setClass(this, AboutActivity.class);
        } else if (v == changePasswordView) {
            intent = new Intent();
            intent.setClass(this, ResetPasswordActivity.class);
        } else if (v == demoView) {
            intent = new Intent();
            intent.setClass(this, NongysWebViewActivity.class);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://fir.im/demoapp");
        } else if (updateView == v) {
            // The label set in initViews doubles as state: any text other than the up-to-date one
            // starts UpdateChecker and opens no screen.
            if (!versionText.getText().toString().equals("已是最新版本")) {
                UpdateChecker.checkUpdate(this);
                return;
            } else {
                intent = new Intent(this, InfoActivity.class);
            }
        } else if (v == logoutView) {
            // Loads shop info before logging out, then closes the settings screen.
            UserManager.getInstance().loadShopInfo(this);
            UserManager.getInstance().logout();
            finish();
            return;
        } else {
            // Reached for the cache row and for any view not matched above; a tap while a clear is
            // running is ignored.
            if (cacheText == v && !clearingCache) {
                clearingCache = true;
                cacheText.setText("清理中...");
                new BackgroundTask<String>(pageHelper.getMainHandler()) {
                    @Override
                    protected String doInBackground() {
                        // Reads the size text before clearAll, so the toast reports the amount
                        // removed rather than the size left afterwards.
                        String result = CacheCleaner.getCacheSizeText();
                        CacheCleaner.clearAll();
                        return result;
                    }

                    @Override
                    protected void onResult(String result) {
                        // Reset before refreshCacheSize, which does nothing while the flag is set.
                        clearingCache = false;
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText(String.format("成功清除缓存%s", result));
                        toast.show();
                        refreshCacheSize();
                    }
                }.execute();
            }
            return;
        }
        startActivity(intent);
    }

    private void refreshCacheSize() {
        if (clearingCache) {
            return;
        }
        // Shows a plain label until the background lookup returns, then shows the size in
        // parentheses.
        cacheText.setText("清除缓存");
        new BackgroundTask<String>(pageHelper.getMainHandler()) {
            @Override
            protected String doInBackground() {
                return CacheCleaner.getCacheSizeText();
            }

            @Override
            protected void onResult(String result) {
                cacheText.setText(String.format("清除缓存(%s)", result));
            }
        }.execute();

    }
}
