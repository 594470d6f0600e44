/*
 * Draws a two-tab header with a back button and a message-count badge, and routes taps on them. On
 * construction it inflates its layout, hides both indicator views, wires the taps, and highlights
 * the tab named by the static QuestionDisplayConfig.firstTabSelected. Tab taps go through an
 * IHeaderSwitchListener. The default one writes that same static flag and re-highlights, so the
 * choice carries into the next header that is built. A caller that installs its own listener with
 * setIHeaderSwitchListener takes over both the highlighting and the flag.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionDisplayConfig;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.Analytics;

/**
 * 头部切换控制
 */
public class HeaderSwitchView extends RelativeLayout implements View.OnClickListener {

    private TextView firstTabText, secondTabText;
    private TextView msgCountView;

    private View firstTabIndicator, secondTabIndicator;


    private View firstTabButton, secondTabButton, msgButton;


    /**
     * Tracks which tab was last highlighted; set only by selectFirstTab and selectSecondTab.
     */
    private boolean firstTabSelected = true;
    /**
     * Starts as a DefaultHeaderSwitchListener bound to this view and is replaced by
     * setIHeaderSwitchListener. onClick calls it without a null check, so passing null there makes
     * later tab taps throw.
     */
    private IHeaderSwitchListener listener;

    public HeaderSwitchView(Context context) {
        this(context, null);
    }

    public HeaderSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener is assigned before initView, so it exists by the time any click can arrive.
        listener = new DefaultHeaderSwitchListener(this);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.q_header_switch_view, this);
        firstTabText = (TextView) this.findViewById(R.id.header_switch_text_1);
        secondTabText = (TextView) this.findViewById(R.id.header_switch_text_2);
        msgCountView = (TextView) this.findViewById(R.id.header_switch_msg);

        firstTabIndicator = this.findViewById(R.id.header_indicator_1);
        secondTabIndicator = this.findViewById(R.id.header_indicator_2);

        firstTabButton = this.findViewById(R.id.header_tab_1);
        firstTabButton.setOnClickListener(this);
        secondTabButton = this.findViewById(R.id.header_tab_2);
        secondTabButton.setOnClickListener(this);
        msgButton = this.findViewById(R.id.header_switch_msg_area);
        msgButton.setOnClickListener(this);

        // Both indicators start hidden; the selected tab is shown instead by its text alpha, size
        // and bottom drawable.
        firstTabIndicator.setVisibility(View.GONE);
        secondTabIndicator.setVisibility(View.GONE);
        this.findViewById(R.id.header_back).setOnClickListener(new BackClickListener(this));
        // The starting tab comes from the shared static flag, so a new header opens on whichever
        // tab was last chosen through the default listener.
        if (QuestionDisplayConfig.firstTabSelected) {
            selectFirstTab();
        } else {
            selectSecondTab();
        }
    }


    /**
     * Gives the first tab full alpha, the selected text size and the selected bottom drawable, and
     * gives the second tab 0.8 alpha, the unselected size and drawable. Sizes are read as pixels
     * from dimension resources, hence COMPLEX_UNIT_PX. It changes only the look, not
     * QuestionDisplayConfig.
     */
    public void selectFirstTab() {
        firstTabSelected = true;
        firstTabText.setAlpha(1f);
        firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.header_item_selected_size));
        firstTabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.header_switch_selected);

        secondTabText.setAlpha(0.8f);
        secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.header_item_unselected_size));
        secondTabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.header_switch_unselected);
    }

    /**
     * Mirror of selectFirstTab with the two tabs' styles swapped.
     */
    public void selectSecondTab() {
        firstTabSelected = false;
        firstTabText.setAlpha(0.8f);
        firstTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.header_item_unselected_size));
        firstTabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.header_switch_unselected);

        secondTabText.setAlpha(1f);
        secondTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.header_item_selected_size));
        secondTabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.header_switch_selected);
    }


    public void onEnter() {
    }

    public void onExit() {
    }


    public void hideFirstTabIndicator() {
        firstTabIndicator.setVisibility(GONE);
    }


    public void hideSecondTabIndicator() {
        secondTabIndicator.setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        // Repeated taps that RequestThrottle reports as too fast are dropped, so a double tap cannot
        // fire the listener or start the message screen twice.
        if (RequestThrottle.isRapidClick())
            return;

        // Only the three wired views are matched here; the back button has its own listener. The
        // second tab logs its analytics event before calling onAskClick. The message area opens
        // MsgListActivity directly, without going through the listener.
        if (v == firstTabButton) {
            listener.onFirstTabClick();
        } else if (v == secondTabButton) {
            Analytics.onEvent("QUESTION4USER");
            listener.onAskClick();
        } else if (v == msgButton) {
            Intent i = new Intent();
            i.setClass(getContext(), MsgListActivity.class);
            getContext().startActivity(i);
        }
    }

    public void setIHeaderSwitchListener(IHeaderSwitchListener headListener) {
        this.listener = headListener;
    }

    /**
     * A positive count is shown as text, e.g. 3 shows "3". Zero or a negative count hides the
     * badge and resets its text to "0".
     */
    public void setMsgCount(int msgCount) {
        if (msgCount > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            msgCountView.setText(msgCount + "");
        } else {
            msgCountView.setVisibility(View.GONE);
            msgCountView.setText(0 + "");
        }

    }

    /**
     * header 交互监听
     */
    public interface IHeaderSwitchListener {

        void onFirstTabClick();

        void onAskClick();

    }

    /**
     * Used until a caller sets its own listener: highlights the tapped tab and remembers it.
     */
    static class DefaultHeaderSwitchListener implements IHeaderSwitchListener {
        private final HeaderSwitchView view;

        DefaultHeaderSwitchListener(HeaderSwitchView view) {
            this.view = view;
        }

        @Override
        public void onFirstTabClick() {
            // The static flag is written before re-highlighting, so initView of a later header
            // starts on this tab.
            QuestionDisplayConfig.firstTabSelected = true;
            view.selectFirstTab();
        }

        @Override
        public void onAskClick() {
            QuestionDisplayConfig.firstTabSelected = false;
            view.selectSecondTab();
        }
    }

    /**
     * Closes the screen that holds the header.
     */
    static class BackClickListener implements View.OnClickListener {
        private final HeaderSwitchView view;

        BackClickListener(HeaderSwitchView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Only an Activity context can be finished; with any other context the tap does
            // nothing.
            if (view.getContext() instanceof android.app.Activity) {
                ((android.app.Activity) view.getContext()).finish();
            }
        }
    }
}
