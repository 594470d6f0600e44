/*
 * Builds a popup card from R.layout.view_card_options_layout that offers two text buttons whose
 * click handlers the caller supplies, while the close view and the overlay both dismiss it.
 * initViews looks the views up on rootView and keeps the two buttons in fields. Both listener
 * setters dereference those fields, so they work only after initViews has run; before that they
 * throw NullPointerException.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class AnswerActionCard extends ClickDismissPopup {
    private View closeView;
    private TextView primaryButton;
    private TextView secondaryButton;

    public AnswerActionCard(BaseActivity activity) {
        super(activity);
    }


    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_options_layout;
    }

    @Override
    protected boolean initViews() {
        closeView = rootView.findViewById(R.id.close);
        View overlay = rootView.findViewById(R.id.overlay_close);
        // The close view and the overlay get identical dismiss handlers, so a tap on either one
        // closes the card.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both buttons are found by raw numeric ids, not by R.id names. If the inflated layout
        // lacks either id, findViewById returns null and the matching setter later fails.
        primaryButton = rootView.findViewById(2131232063);
        secondaryButton = rootView.findViewById(2131231691);
        return false;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    /**
     * Replaces any listener set earlier on the secondary button.
     */
    public void setSecondaryClickListener(View.OnClickListener listener) {
        secondaryButton.setOnClickListener(listener);
    }

    public void setPrimaryClickListener(View.OnClickListener listener) {
        primaryButton.setOnClickListener(listener);
    }
}
