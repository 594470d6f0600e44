/*
 * Hosts the message list. It builds a title bar with a clear button, adds a MsgListFragment to the
 * container, and clears all messages after the user confirms in a popup. While alive it listens
 * for push-count broadcasts and for EventBus PushMsgRequest events. Both that event and onResume
 * call refreshPushCount, which reads the cached push counts asynchronously. onCreate registers the
 * receiver and the EventBus subscription and onDestroy removes both, so the two must stay paired.
 */
package com.telrivel.peacantdoctor.msg.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.push.ui.MsgCountPushReceiver;
import com.telrivel.peacantdoctor.pushmsg.PushMsgRequest;
import com.telrivel.peacantdoctor.usermsg.ClearUserMsgRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MsgListActivity extends BaseActivity {

    private MsgListFragment listFragment;

    private SimplePopup confirmPopup;
    /**
     * Decides both the argument sent to ClearUserMsgRequest and whether the list reloads
     * afterwards. With the initial 0, the request gets 1 and a successful clear reloads the first
     * page.
     */
    private int clearMode = 0;
    /**
     * Held in a field so the same receiver object registered in onCreate can be unregistered in
     * onDestroy.
     */
    private MsgCountPushReceiver pushReceiver = new MsgCountPushReceiver();

    /**
     * Dismisses the popup before sending the request. On success it reloads the fragment's first
     * page when clearMode is 0 and shows a toast. On an error it dismisses the popup again and
     * leaves the rest to ApiResponse's default handling.
     */
    private void clearMessages(final SimplePopup confirmPopup) {
        confirmPopup.dismiss();
        // Maps the mode to the request argument: clearMode 0 sends 1, and any other mode sends 0.
        final ClearUserMsgRequest request = new ClearUserMsgRequest(clearMode == 0 ? 1 : 0);
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                confirmPopup.dismiss();
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                confirmPopup.dismiss();
                // errNo 0 marks success. Any other value skips the reload and the toast, so only
                // the base showMessage handling runs.
                if (errNo == 0) {
                    if (clearMode == 0) {
                        // 0L asks loadMessages for the first page, which replaces the fragment's
                        // list.
                        listFragment.loadMessages(0L);
                    }
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("清空成功!");
                    toast.show();
                }
            }
        });
    }

    /**
     * Asks ObjectCache for the PushMsgModel stored under KEY_PUSH_MSG, with the callback delivered
     * through the page's main handler.
     */
    public void refreshPushCount(boolean endRefresh) {
        ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(), pageHelper.getMainHandler(), new ObjectCache.ResultCallback<PushMsgModel>() {
            @Override
            public void onResult(PushMsgModel counts) {

            }
        });
    }

    /**
     * MsgListFragment posts this event after each successful page load, which makes the activity
     * re-read the cached counts.
     */
    @Subscribe
    public void msgCleanEvent(PushMsgRequest event) {
        refreshPushCount(false);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        confirmPopup = new SimplePopup(this);
        setContentView(R.layout.layout_container);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.nongys_titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("消息");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("清空");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that RequestThrottle reports as rapid is dropped, so a double tap cannot
                // reopen the popup.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                confirmPopup.show();
                confirmPopup.setTitle("确认清除所有消息吗？");
                confirmPopup.setCancelText("取消");
                // The confirm listener is set each time the popup opens. It runs clearMessages,
                // which dismisses the popup before the request goes out.
                confirmPopup.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Throttled again so that a double tap on confirm sends only one clear
                        // request.
                        if (RequestThrottle.isRapidClick()) {
                            return;
                        }
                        clearMessages(confirmPopup);
                    }
                });
            }
        });

        FrameLayout container = (FrameLayout) findViewById(R.id.list_container);
        // Kept in a field so clearMessages can reload its first page after a clear succeeds.
        listFragment = new MsgListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.list_container, listFragment).commit();
    }


    //--------------生命周期相关------------------


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must match the one used by whatever broadcasts count updates, or the
        // receiver never fires.
        registerReceiver(pushReceiver, new IntentFilter("PUSH_MSGCOUNT_REFRSH_UI_ACTION"));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the counts each time the activity returns to the foreground.
        refreshPushCount(true);
    }
}
