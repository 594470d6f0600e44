/*
 * A pop-up action bar tied to one QuestionCardView: bindCard stores the card and shows the bar.
 * Any tap on the bar or its two action texts hides it, and a tap on the first or second text then
 * passes the stored card to the listener's primary or secondary method. The card reference stays
 * set after hiding until the next bindCard.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class QuestionEditFlowBar extends RelativeLayout implements View.OnClickListener {
    private TextView firstActionView;
    private TextView secondActionView;
    private FlowActionListener callBack;
    private QuestionCardView card;

    public QuestionEditFlowBar(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionEditFlowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionEditFlowBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void hide() {
        setVisibility(View.GONE);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_question_edit_flow, this);

        findViewById(R.id.flow_split_line);

        firstActionView = (TextView) findViewById(R.id.flow_first_text);
        firstActionView.setOnClickListener(this);

        secondActionView = (TextView) findViewById(R.id.flow_second_text);
        secondActionView.setOnClickListener(this);

        // The bar itself listens too, so a tap on its background just dismisses it with no
        // callback.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Hiding happens before the listener check, so the bar closes even when no listener is
        // set.
        hide();

        if (callBack == null) {
            return;
        }

        // Only the two action texts reach the listener. If no card was ever bound, the listener
        // receives null.
        if (v == firstActionView) {
            callBack.onPrimaryAction(card);
        } else if (v == secondActionView) {
            callBack.onSecondaryAction(card);
        }
    }

    /**
     * Shows the bar for the given card; the next action acts on that card.
     */
    public void bindCard(QuestionCardView view) {
        card = view;
        setVisibility(View.VISIBLE);
    }

    public void setCallBack(FlowActionListener l) {
        callBack = l;
    }

    public interface FlowActionListener {
        void onPrimaryAction(QuestionCardView card);

        void onSecondaryAction(QuestionCardView card);
    }
}
