/*
 * Feeds chat messages into a refresh list and creates a ChatCardView for each row, passing on the
 * edit callback it was given. Every message passes through markSentTime before it reaches the base
 * adapter, whether it comes from addItem or loadPage. That step sets the message's enabled flag,
 * and bindCardView later reads the flag to decide whether the card shows its time. lastSentTime
 * carries state from one call to the next, so the order in which messages are added decides which
 * times appear.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.RefreshController;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.question.widget.ChatCardView;
import com.telrivel.peacantdoctor.question.widget.ChatEditFlowBar;

import java.util.ArrayList;

class ChatAdapter extends BaseRefreshAdapter<ChatModel> {
    /**
     * The sendTime of the last message whose time was shown; 0 means none has been shown since
     * creation or the last refresh.
     */
    private long lastSentTime;
    private final ChatEditFlowBar.ChatEditCallback flowListener;

    public ChatAdapter(Context context, ChatEditFlowBar.ChatEditCallback flowListener) {
        super(context);
        this.flowListener = flowListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ChatCardView(context, flowListener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object data) {
        ChatCardView chatView = (ChatCardView) view;
        // Only the first row gets the extra top space.
        chatView.setTopSpace(position == 0);
        ChatModel chatModel = (ChatModel) data;
        // The enabled flag was set by markSentTime when the message was added, not here at bind
        // time.
        chatView.setSentTime(chatModel.enabled);
    }

    // Shows the sent time only when at least 180 passed since the last shown one
    private void markSentTime(ChatModel model) {
        boolean showTime = false;
        // Example: with lastSentTime at 1000, a message at 1150 stays hidden and the baseline
        // stays put; a message at 1180 is shown and becomes the new baseline.
        if (model.sendTime - lastSentTime >= 60 * 3) {
            showTime = true;
            lastSentTime = model.sendTime;
        }
        model.enabled = showTime;
    }

    @Override
    public void addItem(ChatModel data) {
        markSentTime(data);
        super.addItem(data);
    }

    @Override
    public void loadPage(boolean isRefresh, int totalCount, RefreshController controller, ArrayList<ChatModel> data) {
        if (isRefresh) {
            // A refresh replaces the list, so the baseline resets to 0; the first message of the
            // page then shows its time whenever its sendTime is at least 180.
            lastSentTime = 0;
        }
        for (ChatModel model : data) {
            markSentTime(model);
        }
        super.loadPage(isRefresh, totalCount, controller, data);
    }
}
