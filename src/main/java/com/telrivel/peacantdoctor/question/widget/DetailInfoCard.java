/*
 * Builds an anchored popup card that shows an optional title and an optional subtitle with a
 * divider, and closes when any tap lands on its root view. initViews binds the three views, and
 * the setters rely on those bindings, so call them only after it has run. setTitleAndSubtitle
 * shows or hides each part on its own depending on whether its text is empty.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AnchoredPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class DetailInfoCard extends AnchoredPopup {
    private TextView titleView;
    private TextView subtitleView;
    private View dividerView;

    public DetailInfoCard(BaseActivity activity) {
        super(activity);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * A null or empty string hides that part. The divider always follows the subtitle: for ("A",
     * null) the title shows "A" while the subtitle and divider are both GONE.
     */
    public void setTitleAndSubtitle(String title, String subtitle) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

    }

    public void setSubtitleClickListener(View.OnClickListener listener) {
        subtitleView.setOnClickListener(listener);
    }


    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_unlimited_pricing_layout;
    }

    @Override
    protected void initViews() {
        // The listener sits on the root view, so a tap anywhere on the card that no child view
        // consumes dismisses it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = rootView.findViewById(R.id.title);
        // The subtitle view is found by a raw numeric id, not an R.id name.
        subtitleView = rootView.findViewById(2131230940);
        dividerView = rootView.findViewById(R.id.divider);
    }
}
