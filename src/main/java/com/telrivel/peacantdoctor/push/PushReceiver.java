package com.telrivel.peacantdoctor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by PushService's repeating alarm ("push_alarm_action"): asks the open screens to reread
 * the cached unread counts, so their red dots follow pushes that arrived meanwhile.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"push_alarm_action".equals(intent.getAction())) {
            return;
        }
        context.sendBroadcast(new Intent("PUSH_MSGCOUNT_REFRSH_UI_ACTION"));
        context.sendBroadcast(new Intent("PUSH_QUANCOUNT_REFRSH_UI_ACTION"));
    }
}
