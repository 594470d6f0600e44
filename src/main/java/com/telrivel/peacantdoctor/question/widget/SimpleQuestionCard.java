/*
 * Builds a question popup from a layout given by a raw numeric id. Both the close view and the
 * overlay dismiss it. The class has no public setters, so any caller-side behaviour must come
 * through ClickDismissPopup. shouldDismissOnClick answers false.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class SimpleQuestionCard extends ClickDismissPopup {
    private View closeView;

    public SimpleQuestionCard(BaseActivity activity) {
        super(activity);

    }


    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        // A raw layout id rather than an R.layout name; it must refer to a layout with close and
        // overlay_close views, or the listeners below fail with NullPointerException.
        return 2131362080;
    }

    @Override
    protected boolean initViews() {
        closeView = rootView.findViewById(R.id.close);
        View overlay = rootView.findViewById(R.id.overlay_close);
        // Both close paths call the same dismiss, so a tap on either the close view or the overlay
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

        TextView dialog_cancel = rootView.findViewById(R.id.dialog_cancel);

        TextView dialog_confirm = rootView.findViewById(R.id.dialog_confirm);

        return false;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }
}
