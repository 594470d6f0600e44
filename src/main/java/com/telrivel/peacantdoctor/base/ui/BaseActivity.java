/*
 * A base activity that forces portrait, creates a NetworkManager for each page and reports page
 * start and end to the analytics SDK. On top of that it adds an edge swipe that finishes the page,
 * back-key dismissal of registered popups, a loading popup, keyboard helpers and views that stay
 * hidden once dismissed. onCreate runs initData, then initViews, and subclasses call
 * setContentView from initViews, which captures the content frame and builds the loading popup.
 * finish releases the network helper, hides the loading popup and keyboard, and then plays the
 * exit transition.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.base.popup.BasePopup;
import com.telrivel.peacantdoctor.base.popup.LoadingPopup;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    protected BaseTitleBar titleBar;
    public NetworkManager pageHelper;
    private ViewGroup contentFrame;
    /**
     * All three swipe thresholds are 100 dp, converted to pixels once when the class loads.
     */
    private static final int swipeSlop = DensityUtils.dpToPx(100.0F);
    private static final int swipeDistance = DensityUtils.dpToPx(100.0F);
    private static final int edgeWidth = DensityUtils.dpToPx(100.0F);
    private float touchDownX, touchDownY;
    private long touchDownTime;
    /**
     * Shared across all subclasses: incremented in onResume and decremented in onPause, so it
     * counts resumed pages.
     */
    private static int activeCount = 0;
    /**
     * Null until setContentView runs. Every loading method checks for null, so calls made before
     * then do nothing.
     */
    private LoadingPopup loadingDialog;
    private ArrayList<BasePopup> popups = new ArrayList<>();

    /**
     * Both animation setters wrap overridePendingTransition, which takes effect only right after
     * startActivity or finish.
     */
    public void setExitAnimation(int in, int out) {
        overridePendingTransition(in, out);
    }

    public void setEnterAnimation(int in, int out) {
        overridePendingTransition(in, out);
    }

    public final void addPopup(BasePopup basePopup) {
        popups.add(basePopup);
    }

    public void showLoading(CharSequence msg) {
        if (loadingDialog != null) {
            loadingDialog.showMessage(msg);
        }
    }

    public void showLoading(CharSequence msg, int progress) {
        if (loadingDialog != null) {
            loadingDialog.showProgress(msg, progress);
        }
    }

    /**
     * Pair this with showViewUnlessDismissed using the same key: once true is stored here, that
     * method keeps the view gone.
     */
    public void hideViewOnce(String key, View view) {
        PreferenceStore.getInstance().putBoolean(key, true);
        view.setVisibility(View.GONE);
    }

    /**
     * Walks the popups from the most recently added and dismisses the first one that is visible
     * and can show, consuming the key, so only one popup closes per press. It returns false when
     * none qualifies, so normal back handling runs.
     */
    protected boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = popups.size() - 1; i >= 0; i--) {
                BasePopup popup = popups.get(i);
                if (popup.isVisible() && popup.canShow()) {
                    popup.dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    public void showViewUnlessDismissed(String key, View view) {
        boolean dismissed = PreferenceStore.getInstance().getBoolean(key, false);
        view.setVisibility(dismissed ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Example with the 100 dp thresholds: down at 30 dp and up at 160 dp, with 40 dp
                // of vertical drift and 300 ms elapsed, finishes the page; starting at 120 dp or
                // taking 600 ms does not.
                long time = System.currentTimeMillis();
                x = event.getX();
                y = event.getY();
                // A quick rightward swipe starting at the left edge closes the activity
                if (isSwipeBackEnabled() && touchDownX < edgeWidth && x - touchDownX > swipeDistance && Math.abs(y - touchDownY) < swipeSlop && time - touchDownTime < 500) {
                    finish();
                }
                break;
            }
        }
        // The event still goes through normal dispatch even after finish, so views still receive
        // it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        // pageHelper is created in onCreate, so finish depends on onCreate having run.
        pageHelper.release();
        hideLoading();
        hideKeyBoard(contentFrame);
        super.finish();
        // The exit transition is set after super.finish, which is where overridePendingTransition
        // takes effect.
        setExitAnimation(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    public final void hideKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides using both the given view's window token and the decor view's token, to cover
        // either one.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
    }

    public final BaseTitleBar getTitleBar() {
        return this.titleBar;
    }

    protected void initData() {
    }

    public ViewGroup getContentFrame() {
        return contentFrame;
    }

    public final String getActivityTag() {
        return toString();
    }

    public final void hideKeyBoardInContent() {
        if (contentFrame == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentFrame.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//强制隐藏键盘
    }

    protected void initViews() {
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && !loadingDialog.isHidden();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        pageHelper = new NetworkManager();
        // initData runs before initViews so views can be built from loaded data; onNewIntent
        // reruns only initData.
        initData();
        initViews();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled when the key is released, so popups close on key up.
        if (handleBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent before initData reads it again.
        setIntent(intent);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        activeCount--;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Registered popups are told, newest first, each time the page resumes.
        for (int i = popups.size() - 1; i >= 0; i--) {
            popups.get(i).onAttached();
        }
        activeCount++;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancelAndDismiss();
        }
    }

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // android.R.id.content is the frame that holds the inflated layout; it is kept for hiding
        // the keyboard.
        contentFrame = (FrameLayout) findViewById(android.R.id.content);
        // A new LoadingPopup is built on every setContentView call, replacing any earlier one.
        loadingDialog = new LoadingPopup(this);
        setEnterAnimation(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    public final void showKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard rather than focusing it on the view; the view is used only for
        // the null check.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
