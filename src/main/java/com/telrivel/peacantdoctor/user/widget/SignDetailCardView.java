/*
 * Shows one SignDetailItem as a row with a title, a bonus shown as "+n" and an action button whose
 * colors, background, text and click listener depend on status. Three status values are handled:
 * 0, -1 and 1. setInfo keeps the item in signDetail, and every button listener it creates is given
 * this card, through which that item can be reached. Because RecyclerView reuses cards, each
 * handled status sets all of these properties again so nothing from the earlier item remains.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.model.SignDetailItem;

// referenced by: com/telrivel/peacantdoctor/user/widget/SignDetailAdapter

public class SignDetailCardView extends BaseCardView {

    /**
     * Last item passed to setInfo; it is package-visible, so listeners holding this card can read
     * it.
     */
    SignDetailItem signDetail;
    private TextView actionButton;
    private TextView bonusView;
    private TextView titleView;

    public SignDetailCardView(Context context){
        this(context, null, 0);
    }

    public SignDetailCardView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public SignDetailCardView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.itemcard_signdetail, this);
        titleView = (TextView)findViewById(R.id.sign_title);
        bonusView = (TextView)findViewById(R.id.bonus);
        actionButton = (TextView)findViewById(R.id.action_btn);
    }

    @Override
    public void setInfo(Object data){
        if (data instanceof SignDetailItem) {
            signDetail = (SignDetailItem) data;
            titleView.setText(signDetail.title);
            // "%s" formats through String.valueOf, so a bonus of 5 shows as "+5".
            bonusView.setText(String.format("+%s", signDetail.bonus));
            // A status other than 0, -1 or 1 changes only the title and bonus text; colors,
            // background, button text and listener stay from the previous binding.
            switch (signDetail.status) {
                // Status 0: normal title colors, gold button with highlight text "点击领取" and a
                // SignDetailTapListener.
                case 0:
                    titleView.setTextColor(getResources().getColor(R.color.common_color_title));
                    bonusView.setTextColor(getResources().getColor(R.color.common_color_title));
                    actionButton.setBackgroundResource(R.drawable.sign_item_btn_gold_back);
                    actionButton.setTextColor(getResources().getColor(R.color.common_color_highlight));
                    actionButton.setText("点击领取");
                    actionButton.setOnClickListener(new SignDetailTapListener(this));
                    break;
                // Status -1: title, bonus and button all dark grey, button text "未领取" and a
                // SignDetailClaimListener.
                case -1:
                    titleView.setTextColor(getResources().getColor(R.color.common_color_darkgrey));
                    bonusView.setTextColor(getResources().getColor(R.color.common_color_darkgrey));
                    actionButton.setBackgroundResource(R.drawable.sign_item_btn_grey_back);
                    actionButton.setTextColor(getResources().getColor(R.color.common_color_darkgrey));
                    actionButton.setText("未领取");
                    actionButton.setOnClickListener(new SignDetailClaimListener(this));
                    break;
                // Status 1: normal title colors but a grey button reading "已领取" with a
                // SignDetailDoneListener; setting a listener in each branch replaces the one from
                // any earlier status.
                case 1:
                    titleView.setTextColor(getResources().getColor(R.color.common_color_title));
                    bonusView.setTextColor(getResources().getColor(R.color.common_color_title));
                    actionButton.setBackgroundResource(R.drawable.sign_item_btn_grey_back);
                    actionButton.setTextColor(getResources().getColor(R.color.common_color_darkgrey));
                    actionButton.setText("已领取");
                    actionButton.setOnClickListener(new SignDetailDoneListener(this));
                    break;
            }
        }
    }
}
