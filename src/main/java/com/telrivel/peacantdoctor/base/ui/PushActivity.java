/*
 * A short-lived activity that forwards a push or deep-link target and then closes. When
 * DeepLinkRouter.resolveViewIntent returns an Intent, that Intent is stored in the activity's own
 * "BUNDLE_PUSH_INTENT" extra. getPushIntent reads that extra back, and filterPushIntent keeps it
 * only if it resolves to an activity in this app's package, with the URI grant flags removed. The
 * result starts at once when PDApplication is initialized, or otherwise through WelcomeActivity
 * under the same extra key. Transition animations, swipe-back, HOME and BACK are all turned off.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.web.DeepLinkRouter;

/**
 * 推送跳转
 */
public class PushActivity extends BaseActivity {

    @Override
    public void setEnterAnimation(int enterAnim, int exitAnim) {
    }

    @Override
    public void setExitAnimation(int enterAnim, int exitAnim) {
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Any exception while reading the extra gives null, which ends up starting nothing.
     */
    public Intent getPushIntent() {
        try {
            return getIntent().getParcelableExtra("BUNDLE_PUSH_INTENT");
        } catch (Exception ignore) {

        }
        return null;
    }

    private Intent filterPushIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        // A target that resolves to no activity, or to another package, drops the intent.
        ComponentName target = intent.resolveActivity(getPackageManager());
        if (target == null || !getPackageName().equals(target.getPackageName())) {
            return null;
        }
        // Only the read and write grant bits are cleared: NEW_TASK | GRANT_READ becomes NEW_TASK.
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        final Intent pushIntentFromDeepLink = DeepLinkRouter.resolveViewIntent(getIntent(), this);
        // The deep-link result overwrites any earlier extra, so getPushIntent below reads it the
        // same way as a push.
        if (pushIntentFromDeepLink != null && getIntent() != null) {
            getIntent().putExtra("BUNDLE_PUSH_INTENT", pushIntentFromDeepLink);
        }
        Intent pushIntent = filterPushIntent(getPushIntent());

        // Called before startActivity; the target still starts, and this screen stays only until
        // it closes.
        finish();

        if (pushIntent != null) {
            if (PDApplication.getInstance().isInitialized()) {
                startActivity(pushIntent);
            } else {
                // Before initialization the target goes through WelcomeActivity, which receives it
                // under the same extra key.
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("BUNDLE_PUSH_INTENT", pushIntent);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME and BACK are consumed so they cannot cut the hand-off short.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
