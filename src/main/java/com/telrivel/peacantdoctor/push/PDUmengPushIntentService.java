/*
 * Receives push intents from the Umeng SDK, parses the "body" extra as JSON into a UMessage and
 * hands it to PushHandler.
 */
package com.telrivel.peacantdoctor.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PDUmengPushIntentService extends UmengBaseIntentService {
    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);

        // Any exception is swallowed, so a message with a malformed body is silently dropped after
        // the SDK's own handling.
        try {
            String msgJson = intent.getStringExtra("body");
            JSONObject jsonObject = new JSONObject(msgJson);
            UMessage message = new UMessage(jsonObject);

            PushHandler.getInstance().handleMessage(context, message);
        } catch (Exception e) {
        }
    }
}
