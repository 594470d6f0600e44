package com.telrivel.peacantdoctor.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.push.model.SpChatPushModel;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Turns a push message into the app's broadcasts. The message's custom text is a JSON object:
 * "pt" marks a special-question push (PUSH_SPCHAT_ACTION), "chat" a chat message
 * (PUSH_CHAT_MSG_ACTION), the counts "a", "i", "m", "quanm" (with "quanic") go to
 * PDUmengPushReceiver, and "reply", "trends", "notice", "quan" update the cached PushMsgModel
 * before the screens are told to reread it.
 */
public class PushHandler {

    private static PushHandler instance;

    private PushHandler() {
    }

    public static synchronized PushHandler getInstance() {
        if (instance == null) {
            instance = new PushHandler();
        }
        return instance;
    }

    public void handleMessage(Context context, UMessage message) {
        if (message == null || TextUtils.isEmpty(message.custom)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(message.custom);
        } catch (Exception e) {
            return;
        }

        if (json.has("pt")) {
            Intent intent = new Intent("PUSH_SPCHAT_ACTION");
            intent.putExtra("BUNDLE_SP_CHATPUSH", new SpChatPushModel(json));
            context.sendBroadcast(intent);
        }

        JSONObject chat = json.optJSONObject("chat");
        if (chat != null) {
            Intent intent = new Intent("PUSH_CHAT_MSG_ACTION");
            intent.putExtra("BUNDLE_QID", chat.optInt("qid"));
            intent.putExtra("BUNDLE_RUID", chat.optInt("ruid"));
            intent.putExtra("BUNDLE_CHAT_KEY", chat.optInt("id"));
            context.sendBroadcast(intent);
        }

        if (json.has("a") || json.has("i") || json.has("m") || json.has("quanm")) {
            Intent intent = new Intent("push_un_msg_count_action");
            intent.setPackage(context.getPackageName());
            intent.putExtra("PUSH_EXTRA_A", json.optInt("a", -1));
            intent.putExtra("PUSH_EXTRA_I", json.optInt("i", -1));
            intent.putExtra("PUSH_EXTRA_M", json.optInt("m", -1));
            intent.putExtra("PUSH_EXTRA_QUANM", json.optInt("quanm", -1));
            if (json.has("quanic")) {
                intent.putExtra("PUSH_EXTRA_QUANIC", json.optString("quanic"));
            }
            context.sendBroadcast(intent);
        }

        boolean countsChanged = false;
        if (json.has("reply")) {
            PushMsgModel.updateReplyCount(json.optInt("reply"));
            countsChanged = true;
        }
        if (json.has("trends")) {
            PushMsgModel.updateTrendsCount(json.optInt("trends"));
            countsChanged = true;
        }
        if (json.has("notice")) {
            PushMsgModel.updateNoticeCount(json.optInt("notice"));
            countsChanged = true;
        }
        if (json.has("quan")) {
            PushMsgModel.updateQuanCount(json.optInt("quan"));
            context.sendBroadcast(new Intent("PUSH_QUANCOUNT_REFRSH_UI_ACTION"));
            countsChanged = true;
        }
        if (countsChanged) {
            context.sendBroadcast(new Intent("PUSH_MSGCOUNT_REFRSH_UI_ACTION"));
        }

        PushManager.getInstance().dispatch(message.custom);
    }
}
