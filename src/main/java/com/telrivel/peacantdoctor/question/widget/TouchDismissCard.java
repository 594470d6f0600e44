/*
 * An anchored popup over R.layout.view_card_transparent_layout that dismisses itself on the first
 * touch on its root view. It keeps no state.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.MotionEvent;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AnchoredPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class TouchDismissCard extends AnchoredPopup {
    public TouchDismissCard(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_transparent_layout;
    }

    @Override
    protected void initViews() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for any touch event, including the initial ACTION_DOWN, so the card closes
                // as soon as a touch begins. Returning false leaves the event unconsumed, so the
                // view's own touch handling still runs.
                dismiss();
                return false;
            }
        });
    }
}
