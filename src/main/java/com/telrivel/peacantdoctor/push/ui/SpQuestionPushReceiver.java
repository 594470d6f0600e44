/*
 * Turns special-question push broadcasts into UI updates for whichever screen is the receiving
 * context. The main screen manages the floating badge and reloads messages, and the chat screen
 * reloads the conversation and marks it read. The detail screen opens the chat or reloads, and the
 * dialogue list removes the pushed chat. The push model is read once from the extras and handed to
 * the matching handler.
 */
package com.telrivel.peacantdoctor.push.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.main.ui.MainActivity;
import com.telrivel.peacantdoctor.push.model.SpChatPushModel;
import com.telrivel.peacantdoctor.question.ui.DialogueListActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionDetailActivity;

/**
 * Routes special-question pushes by the registering context. Only the first matching activity type
 * is handled. Any exception, such as missing extras or a null model, is logged.
 */
public class SpQuestionPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("PUSH_SPCHAT_ACTION")) {
            try {
                SpChatPushModel model = intent.getExtras().getParcelable("BUNDLE_SP_CHATPUSH");

                if (context instanceof MainActivity) {//主页收到,进行刷新消息
                    handleMainPush(((MainActivity) context), model);
                } else if (context instanceof SpQuestionChatActivity) {//正在会话,刷新会话内容
                    handleChatPush((SpQuestionChatActivity) context, model);
                } else if (context instanceof SpQuestionDetailActivity) {//问题详情，刷新状态
                    handleDetailPush((SpQuestionDetailActivity) context, model);
                } else if (context instanceof DialogueListActivity) {//会话列表,刷新列表
                    handleDialoguePush((DialogueListActivity) context, model);
                }

            } catch (Exception e) {
                Log.e("SpQuestionPushReceiver", "Failed to handle special-question push", e);
            }
        }
    }


    /**
     * 处理问题详情的推送
     */
    private void handleDetailPush(SpQuestionDetailActivity activity, SpChatPushModel model) {
        // Type 12 opens the chat and type 17 reloads the detail; any other type leaves the detail
        // screen as it is.
        if (model.pushType == 12) {
            activity.goToChat();
        } else if (model.pushType == 17) {
            activity.reloadDetail();
        }
    }


    /**
     * 处理会话的推送
     */
    private void handleChatPush(SpQuestionChatActivity activity, SpChatPushModel model) {
        // msgType 1 reloads with true and 2 with false; other types skip the reload, but
        // markQuestionRead runs in every case.
        if (model.msgType == 1) {
            activity.loadChat(model.qid, true);
        } else if (model.msgType == 2) {
            activity.loadChat(model.qid, false);
        }
        activity.markQuestionRead();
    }

    /**
     * Type 12 keeps the badge and switches it to in session for model.qid. Types 8, 9, 11, 13, 14
     * and 17 remove it only if it belongs to that qid, and 17 also shows a toast. Every type then
     * reloads push messages.
     */
    private void handleMainPush(MainActivity activity, SpChatPushModel model) {
        if (model.pushType == 12) {
            // Calls PushFloatWindow directly, which creates the badge if none exists; this is
            // possible because both classes share a package.
            PushFloatWindow.getInstance().showInSession(model.qid);
        } else if (model.pushType == 8
                || model.pushType == 9
                || model.pushType == 11
                || model.pushType == 13
                || model.pushType == 14
                || model.pushType == 17
        ) {
            PushOverlayHelper.getInstance().dismissWindow(model.qid);
            if (model.pushType == 17) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("暂无专家应答！");
                toastHelper.show();
            }
        }
        activity.loadPushMessage();
    }

    private void handleDialoguePush(DialogueListActivity activity, SpChatPushModel model) {
        // The whole model is passed, and the activity decides which list entry it matches.
        activity.removeChatModel(model);
    }
}
