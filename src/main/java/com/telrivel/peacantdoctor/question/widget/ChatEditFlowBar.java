package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.utils.AnimationUtil;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * Provides a tap-to-dismiss overlay with copy and quote actions for one chat message. show makes
 * the bar visible, stores the model and fades in the animated bar over 100 ms. Every tap on the
 * copy button, the quote button or the background first hides the bar and then acts. Copy places
 * the message content on the clipboard and confirms with a toast. Quote hands the stored model to
 * the registered ChatEditCallback.
 */
public class ChatEditFlowBar extends RelativeLayout implements View.OnClickListener {
    private View animatedBar;
    private TextView quoteButton;
    private TextView bottomBar;

    private ChatModel chatModel;
    private ChatEditCallback callback;

    public ChatEditFlowBar(Context context) {
        super(context);
        initViews(context);
    }

    public ChatEditFlowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatEditFlowBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void initViews(Context context) {
        // Inflates into this layout, so the findViewById calls below find the bar's own children.
        LayoutInflater.from(context).inflate(R.layout.cell_chat_edit_bar, this);
        animatedBar = findViewById(R.id.animated_bar);
        bottomBar = (TextView) findViewById(R.id.bottom_bar);
        quoteButton = (TextView) findViewById(R.id.button_quote);

        bottomBar.setOnClickListener(this);
        quoteButton.setOnClickListener(this);
        // Listening on the bar itself makes a tap on the background just dismiss it.
        setOnClickListener(this);
    }

    /**
     * The model is kept for the copy and quote actions that follow, until the next show.
     */
    public void show(ChatModel model) {
        setVisibility(VISIBLE);
        chatModel = model;
        AnimationUtil.fadeIn(animatedBar, 100, null);
    }

    @Override
    public void onClick(View v) {
        // A throttled tap returns before hide, so the bar stays open.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Hiding happens before the action, so the bar closes even when the copy finds no model.
        hide();

        if (v == bottomBar) {
            // Without a stored model nothing is copied and no toast is shown.
            if (chatModel == null) {
                return;
            }

            DensityUtils.copyText(chatModel.content, getContext());
            // The toast confirms that the copy succeeded.
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        } else if (v == quoteButton) {
            if (callback != null) {
                // The quote action is passed the stored model, which is null if show was never
                // called.
                callback.onQuote(chatModel);
            }
        }
    }

    /**
     * Optional; without a callback the quote button only hides the bar.
     */
    public void setIChatFlowBarCallBack(ChatEditCallback callback) {
        this.callback = callback;
    }

    /**
     * onMessageLongPress is fired by ChatCardView's text long-presses, and onQuote by this bar's
     * quote button.
     */
    public interface ChatEditCallback {
        void onMessageLongPress(ChatModel model);

        void onQuote(ChatModel model);
    }
}
