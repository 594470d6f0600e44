/*
 * Card for one notification in the message list. It shows the author's portrait, name and time.
 * msgType picks between a text line (0) and an icon (1), and sourceType picks between a thumbnail
 * (1) and the source text (0). Tapping the load-more view asks QuanMsgListActivity to load
 * messages from this message's createTime. Tapping the card body opens QuanDetailActivity for the
 * message's qid.
 */
package com.telrivel.peacantdoctor.quan.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.quan.model.QuanMsgModel;
import com.telrivel.peacantdoctor.quan.ui.QuanDetailActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanMsgListActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * desc : 动态消息列表
 */

public class QuanMsgCardView extends BaseCardView implements View.OnClickListener {

    private QuanMsgModel msgModel;
    private CircleImageView avatarView;
    private TextView nameText, timeText, statusText, replyText;
    private ImageView imageView, iconView;

    public QuanMsgCardView(Context context) {
        super(context);
    }

    public QuanMsgCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuanMsgCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameText = (TextView) findView(R.id.nameTV);
        timeText = (TextView) findView(R.id.textTV);
        statusText = (TextView) findView(R.id.statusTV);
        replyText = (TextView) findView(R.id.replyTV);
        imageView = (ImageView) findView(R.id.image);
        iconView = (ImageView) findView(R.id.iconIV);
        // loadMoreView comes from BaseCardView; its taps are routed to onClick below.
        loadMoreView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quan_msg_card_view;
    }

    @Override
    protected String getRefreshLoadingText() {
        // Replaces the base loading text with a prompt to tap for more messages.
        return "点击加载更多消息";
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // Both branches need the bound message, for its createTime or its qid.
        if (msgModel == null) {
            return;
        }

        if (v == loadMoreView) {
            // Loading more works only when the host is QuanMsgListActivity; under any other host
            // the tap is ignored.
            if (getContext() instanceof QuanMsgListActivity) {
                ((QuanMsgListActivity) getContext()).loadMessages(msgModel.createTime);
            }
        } else if (v == innerView) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_ID", msgModel.qid);
            intent.setClass(getContext(), QuanDetailActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object obj) {

        if (!(obj instanceof QuanMsgModel)) {
            return;
        }

        msgModel = (QuanMsgModel) obj;
        msgModel.author.loadPortrait(avatarView, true);
        nameText.setText(msgModel.author.name);
        timeText.setText(msgModel.getTimeText());
        // A msgType other than 0 or 1 changes nothing, so the status text and icon keep the
        // visibility from the previous bind.
        switch (msgModel.msgType) {
            case 0:
                statusText.setVisibility(VISIBLE);
                statusText.setText(msgModel.content);
                iconView.setVisibility(GONE);
                break;
            case 1:
                statusText.setVisibility(GONE);
                iconView.setVisibility(VISIBLE);
                break;
        }

        // A sourceType other than 0 or 1 likewise leaves the image and reply views as the last
        // bind set them.
        switch (msgModel.sourceType) {
            case 1:
                imageView.setVisibility(VISIBLE);
                replyText.setVisibility(GONE);
                ImageLoader.loadImageWithPlaceholder(imageView, msgModel.sourceThumb, R.drawable.product_image_default2);
                break;
            case 0:
                imageView.setVisibility(GONE);
                replyText.setVisibility(VISIBLE);
                replyText.setText(msgModel.sourceContent);
                break;
        }

        // The body listener is attached again on each bind.
        innerView.setOnClickListener(this);
    }
}
