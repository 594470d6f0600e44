/*
 * Splash screen that cleans the cache and loads the next startup promo in the background, shows
 * the promo image if it is active, then runs a countdown before opening the main screen.
 * CountdownTask also builds local state. Clicks on the skip label or image are ignored until that
 * is done. After that, either click goes straight to main, and the image also opens the promo.
 * Back and Home are swallowed, so the screen ends through goToMain.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.CacheCleaner;
import com.telrivel.peacantdoctor.base.LocalStateHolder;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.update.StartupHelper;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.io.File;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView adImage;
    private TextView skipButton;
    private CountdownTask countdownTask;

    private void showCountdown(int sec) {
        skipButton.setVisibility(View.VISIBLE);
        // With sec 3 the label reads "3 跳过", the number followed by the skip text.
        skipButton.setText(String.format("%s 跳过", sec));
    }

    private void goToMain() {
        // The application is told the splash is over before any activity is launched.
        PDApplication.getInstance().onSplashFinished();
        Intent pushIntent = getPushIntent();
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        // Main is started first so a push target opens on top of it; finish then drops the splash
        // from the back stack.
        startActivity(intent);

        // PUSH消息跳转
        if (pushIntent != null) {
            startActivity(pushIntent);
        }

        finish();
    }

    @Override
    public void setExitAnimation(int inAnim, int outAnim) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    public void setEnterAnimation(int inAnim, int outAnim) {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    public void loadSplashImage(String path) {
        DrawableTypeRequest<File> request = Glide.with(this).load(new File(path));
        request.centerCrop();
        request.into(adImage);
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Clicks do nothing until the first background task has returned and CountdownTask has
        // finished initApp.
        if (countdownTask == null || !countdownTask.initialized) {
            return;
        }

        if (view == skipButton) {
            countdownTask.cancel();
            goToMain();
        } else if (view == adImage) {
            countdownTask.cancel();
            goToMain();

            // Opened after goToMain so the promo starts above the main screen; only a null promo
            // is skipped, an inactive one is still opened.
            StartupHelper.NextStartUp startupInfo = countdownTask.startupInfo;
            if (startupInfo != null) {
                startupInfo.open(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        DensityUtils.init(this);

        // 隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        adImage = (ImageView) findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);

        skipButton = (TextView) findViewById(R.id.skip_button);
        skipButton.setOnClickListener(this);

        // First stage runs off the main thread and reports through the page's main handler;
        // onResult starts the countdown whatever the result, null included.
        new BackgroundTask<StartupHelper.NextStartUp>(pageHelper.getMainHandler()) {
            @Override
            protected StartupHelper.NextStartUp doInBackground() {
                CacheCleaner.clearIfOversized();
                return StartupHelper.loadNextStartUp();
            }

            @Override
            protected void onResult(StartupHelper.NextStartUp startupInfo) {
                if (startupInfo != null && startupInfo.isActive()) {
                    loadSplashImage(startupInfo.filePath());
                }

                countdownTask = new CountdownTask(startupInfo);
                countdownTask.execute();
            }
        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home so they cannot close the splash.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    public Intent getPushIntent() {
        // Any exception while reading the extra is treated as having no push target.
        try {
            return getIntent().getParcelableExtra("BUNDLE_PUSH_INTENT");
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Second stage: builds local state and counts down off the main thread, then opens main in
     * onResult.
     */
    class CountdownTask extends BackgroundTask<Integer> {
        boolean initialized;
        StartupHelper.NextStartUp startupInfo;

        CountdownTask(StartupHelper.NextStartUp startupInfo) {
            super(pageHelper.getMainHandler());
            this.startupInfo = startupInfo;
            this.initialized = false;
        }

        private void initApp() {
            // Failures are swallowed so initialized is still set and clicks are unlocked even if
            // local state cannot be built.
            try {
                LocalStateHolder.getInstance();
            } catch (Throwable ignored) {
            }
            initialized = true;
        }

        @Override
        protected Integer doInBackground() {
            initApp();

            // Without an active promo the splash only waits 500 ms.
            if (startupInfo == null || !startupInfo.isActive()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                }
            } else {
                boolean needBreak = false;
                // With a promo it shows 3, 2, 1, 0, sleeping 1000 ms after each of 3 to 1 and 200
                // ms after 0, about 3.2 s in all; an interrupt ends the loop before the next
                // number.
                for (int i = 3; i >= 0; i--) {
                    if (needBreak) {
                        break;
                    }

                    final int current = i;
                    // Label updates are posted to the main handler because this loop runs off the
                    // main thread.
                    pageHelper.getMainHandler().postIfActive(new Runnable() {
                        @Override
                        public void run() {
                            showCountdown(current);
                        }
                    });

                    try {
                        if (i > 0) {
                            Thread.sleep(1000);
                        } else {
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException ignored) {
                        needBreak = true;
                    }
                }
            }
            return 0;
        }

        @Override
        protected void onResult(Integer result) {
            goToMain();
        }
    }
}
