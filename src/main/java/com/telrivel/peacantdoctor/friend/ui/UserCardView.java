/*
 * A card showing one user's avatar, display name and a subtitle, built on BaseCardView. The
 * overridden initView(Context) inflates user_card and finds the three views. setInfo fills the
 * views from a UserInfo and keeps that object in userModel, which getUserModel returns.
 */
package com.telrivel.peacantdoctor.friend.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.user.model.UserInfo;

public class UserCardView extends BaseCardView {

    private CircleImageView avatarView; // 头像

    private TextView nameView; // 用户名

    private TextView subtitleView;

    /**
     * Stays null until setInfo receives a UserInfo.
     */
    UserInfo userModel; // 用户信息数据对象


    public UserCardView(Context context) {
        super(context);
    }

    public UserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.user_card, this);
        avatarView = (CircleImageView) findViewById(R.id.head_img_view);
        nameView = (TextView) findViewById(R.id.nick_name_text);
        subtitleView = (TextView) findViewById(R.id.subtitle_text);
    }

    public UserInfo getUserModel() {
        return userModel;
    }

    @Override
    public void setInfo(Object data) {
        if (data instanceof UserInfo) {
            userModel = (UserInfo) data;

            // 设置头像
            userModel.loadAvatar(avatarView);
            // The subtitle is the label with the result of format("(%s)") appended directly after
            // it, with no separator.
            subtitleView.setText(userModel.label
                    + userModel.format("(%s)"));
            nameView.setText(userModel.getDisplayName());

            // A new listener is attached only on a successful call, and it gets the card itself
            // rather than the data.
            setOnClickListener(new UserCardClickListener(this));
        }
    }
}
