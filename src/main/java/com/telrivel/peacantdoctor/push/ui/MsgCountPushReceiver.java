/*
 * Refreshes unread-count UI for two broadcast actions and picks what to refresh by the type of the
 * receiving context. A message-count broadcast updates a MainActivity (home fragment count, mine
 * fragment red dot and tabs) or a MsgListActivity's push count. A quan-count broadcast refreshes a
 * QuanListActivity. Each target's refresh has its own try block, so one failure does not stop the
 * others.
 */
package com.telrivel.peacantdoctor.push.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanListActivity;

public class MsgCountPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("PUSH_MSGCOUNT_REFRSH_UI_ACTION")) {
            try {
                // The three refreshes run in order, so if loading the home fragment's count
                // throws, the red dot and tabs are not refreshed.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).getHomeFragment().loadQuanCount();
                    ((MainActivity) context).getMineFragment().refreshMsgRedDot();
                    ((MainActivity) context).refreshTabs();
                }
            } catch (Exception e) {

            }

            // Kept in a separate try block so an exception in the MainActivity branch cannot skip
            // this check.
            try {
                if (context instanceof MsgListActivity) {
                    ((MsgListActivity) context).refreshPushCount(false);
                }
            } catch (Exception e) {

            }
        } else if (action.equals("PUSH_QUANCOUNT_REFRSH_UI_ACTION")) {
            try {
                if (context instanceof QuanListActivity) {
                    ((QuanListActivity) context).refreshCount();
                }
            } catch (Exception e) {

            }
        }
    }

}
