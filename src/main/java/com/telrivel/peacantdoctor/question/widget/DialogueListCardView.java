/*
 * Binds one conversation entry: the other party's avatar and name, the formatted creation time and
 * the last message. When tapped, it opens the question chat for that question id. The unread badge
 * is hidden on each bind and shown only if the chat-state query reports unread messages for the
 * same question.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ChatStateManager;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.DialogueModel;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class DialogueListCardView extends BaseCardView implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nameView;
    private View unreadBadge;
    private TextView timeView;
    private TextView lastMessageView;

    private DialogueModel model;

    public DialogueListCardView(Context context) {
        super(context);
    }

    public DialogueListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogueListCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.user_name);
        timeView = (TextView) findView(R.id.date_time);
        lastMessageView = (TextView) findView(R.id.last_message);
        unreadBadge = findView(R.id.state);

        // The listener is set once here, and a click uses whichever model the last setInfo stored.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_view_dialogue;
    }

    @Override
    public void onClick(View v) {

        if (RequestThrottle.isRapidClick())
            return;

        if (v == getInnerView()) {
            Intent it = new Intent(getContext(), SpQuestionChatActivity.class);
            // The chat screen receives only the question id.
            it.putExtra("BUNDLE_QID", model.questionId);
            getContext().startActivity(it);
        }
    }

    @Override
    public void setInfo(Object obj) {

        // Objects of any other type leave the card unchanged.
        if (!(obj instanceof DialogueModel)) {
            return;
        }

        model = (DialogueModel) obj;

        model.user.loadPortrait(avatarView, true);
        nameView.setText(model.user.name);
        timeView.setText(TimeUtils.formatTime(model.createTime));
        lastMessageView.setText(model.content);

        // Hidden first so a reused card does not keep an earlier entry's badge while the query is
        // pending.
        unreadBadge.setVisibility(View.GONE);
        // The result comes back through the listener; the page's main handler is handed to the
        // query along with the question id.
        ChatStateManager.getInstance().queryMsgState(model.questionId, getBaseActivity().pageHelper.getMainHandler(), new ChatStateManager.OnMsgStateListener() {
            @Override
            public void onMsgState(int qid, boolean isUnread) {
                // The id check drops a result meant for an earlier model if setInfo has bound
                // another question since the query was made.
                if (qid == model.questionId) unreadBadge.setVisibility(isUnread ? View.VISIBLE : View.GONE);
            }
        });
    }

}
