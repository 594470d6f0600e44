/*
 * Forwards chat push broadcasts to a ChatListActivity when that activity is the receiving context.
 * It passes the question id, the ruid and the chat key from the intent extras, each defaulting to
 * 0 when absent, and swallows any exception from reading them or from the callback.
 */
package com.telrivel.peacantdoctor.push.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrivel.peacantdoctor.question.ui.ChatListActivity;

public class ChatPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("PUSH_CHAT_MSG_ACTION")) {
            try {
                if (context instanceof ChatListActivity) {
                    int qid = intent.getExtras().getInt("BUNDLE_QID", 0);
                    int ruid = intent.getExtras().getInt("BUNDLE_RUID", 0);
                    int chatid = intent.getExtras().getInt("BUNDLE_CHAT_KEY", 0);

                    ((ChatListActivity) context).onChatPushed(qid, ruid, chatid);
                }
            } catch (Exception e) {

            }
        }
    }

}
