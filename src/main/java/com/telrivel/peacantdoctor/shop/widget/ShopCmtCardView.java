/*
 * Shows one shop comment as a card: setInfo fills the text, time, star rating, author name and
 * avatar from a ShopCmtModel. A reply by the shop owner is styled apart, with no stars, a fixed
 * owner label in place of the name and its own name colour.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.shop.model.ShopCmtModel;

public class ShopCmtCardView extends BaseCardView implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView contentView;
    private RatingBar ratingBar;
    private TextView timeView;
    private TextView nameView;

    public ShopCmtCardView(Context context) {
        super(context);
    }

    public ShopCmtCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCmtCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        timeView = (TextView) findView(R.id.time);
        contentView = (TextView) findView(R.id.content);
        nameView = (TextView) findView(R.id.name);
        avatarView = (CircleImageView) findView(R.id.icon);
        ratingBar = (RatingBar) findView(R.id.ratingBar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_shop_comment;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setInfo(Object data) {
        // Data that is not a ShopCmtModel is ignored and the card keeps what it showed before.
        if (!(data instanceof ShopCmtModel))
            return;

        ShopCmtModel model = (ShopCmtModel) data;

        contentView.setText(model.content);

        timeView.setText(model.getTime());

        ratingBar.setRating(model.getStars());

        // Visibility is set on every bind so a recycled card does not carry over the owner style.
        ratingBar.setVisibility(model.isBoss ? View.GONE : View.VISIBLE);

        nameView.setText(model.isBoss ? "店主" : model.user.name);

        // The colour is chosen on every bind as well, for the same reason.
        nameView.setTextColor(model.isBoss ? getResources().getColor(R.color.shop_detail_edit_style) : getResources().getColor(R.color.red));

        // model.user is read here even for owner replies, so every comment needs a non-null user.
        model.user.loadPortrait(avatarView, true);
    }
}
