package com.telrivel.peacantdoctor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PDUmengPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("push_un_msg_count_action")) {
            try {
                int a_count = intent.getExtras().getInt("PUSH_EXTRA_A", -1);
                int i_count = intent.getExtras().getInt("PUSH_EXTRA_I", -1);
                int m_count = intent.getExtras().getInt("PUSH_EXTRA_M", -1);
                int quan_count = intent.getExtras().getInt("PUSH_EXTRA_QUANM", -1);
                String quan_icon = intent.getExtras().getString("PUSH_EXTRA_QUANIC", "http://cdn.example/av_default_circle.png");


                a_count = a_count < 0 ? PushCounter.getMainCount() : a_count;
                i_count = i_count < 0 ? PushCounter.getInfoCount() : i_count;
                m_count = m_count < 0 ? PushCounter.getMsgCount() : m_count;
                quan_count = quan_count < 0 ? PushCounter.getQuanCount() : quan_count;


                PushCounter.setMainCount(a_count);
                PushCounter.setInfoCount(i_count);
                PushCounter.setMsgCount(m_count);
                PushCounter.setQuanCount(quan_count);
                PushCounter.setQuanIcon(quan_icon);

                Intent mainCountIntent = new Intent();
                mainCountIntent.setAction("push_main_msg_count_action");
                context.sendBroadcast(mainCountIntent);
                Intent quanCountIntent = new Intent();
                quanCountIntent.setAction("push_quanlist_msg_count_action");
                context.sendBroadcast(quanCountIntent);

            } catch (Exception e) {

            }

        }
    }
}
