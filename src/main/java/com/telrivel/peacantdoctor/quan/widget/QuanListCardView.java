/*
 * Feed card for one circle post that shows the author, address, time, counts, text, pictures, a
 * banner image, an optional new-message entry and an optional user header overlay. QuanListAdapter
 * calls bindUser on the first card and hideOverlay on the rest. Tapping like sends
 * ZanSubmitRequest and, on success, bumps the local count and calls setInfo again. Tapping the
 * message entry opens QuanMsgListActivity. Tapping the card body opens QuanDetailActivity with the
 * post id under "BUNDLE_ID". setInfo attaches the like and body listeners on each bind.
 */
package com.telrivel.peacantdoctor.quan.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.community.request.ZanSubmitRequest;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.quan.ui.QuanDetailActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanMsgListActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanUserListActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * desc : 动态列表
 */

public class QuanListCardView extends BaseCardView implements View.OnClickListener {

    private QuanModel quanModel;
    private TextView timeText, addressText, replyCountText, likeText, contentText, authorText;
    private ImageView bgImage;
    private CircleImageView avatarView;
    private PicModelGridView picGrid;
    private View msgEntry, overlayView, contentContainer;
    private CircleImageView msgAvatar;
    private TextView msgCountText, userNameText;
    private ImageView userIconView;

    public QuanListCardView(Context context) {
        super(context);
    }

    public QuanListCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuanListCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A positive count shows the entry, loads the avatar with a placeholder, and formats the text,
     * so 3 gives "3条新消息". A zero or negative count hides the entry.
     */
    private void showMsgCount(String url, int count) {
        if (count > 0) {
            msgEntry.setVisibility(VISIBLE);
            ImageLoader.loadImageWithPlaceholder(msgAvatar, url, R.drawable.placeholder);
            msgCountText.setText(String.format("%s条新消息", count));
        } else {
            hideMsgEntry();
        }
    }

    private void hideMsgEntry() {
        msgEntry.setVisibility(GONE);
    }

    @Override
    protected void initViews() {
        bgImage = (ImageView) findView(R.id.bgImage);
        // The banner comes from a fixed remote image and is loaded once when the card's views are
        // set up.
        ImageLoader.loadImageWithPlaceholder(bgImage, "http://assets.example/android_res/xxhdpi/panel_banner.png", R.drawable.product_image_default);
        avatarView = (CircleImageView) findView(R.id.authorIconIV);
        authorText = (TextView) findView(R.id.nickNameTV);
        timeText = (TextView) findView(R.id.timeAndAddressTV);
        addressText = (TextView) findView(R.id.addressTV);
        replyCountText = (TextView) findView(R.id.commentCountTV);
        likeText = (TextView) findView(R.id.zanTV);
        contentText = (TextView) findView(R.id.contentTV);

        picGrid = (PicModelGridView) findView(R.id.picModelGridView);
        picGrid.setup(6);

        msgEntry = findView(R.id.msgEntry);
        msgEntry.setOnClickListener(this);
        msgAvatar = (CircleImageView) findView(R.id.msgIcon);
        msgCountText = (TextView) findView(R.id.msgContentTV);
        overlayView = findView(R.id.overlayContainer);
        userNameText = (TextView) findView(R.id.overlayNickNameTV);
        userIconView = (ImageView) findView(R.id.overlayAuthorIconIV);
        contentContainer = findView(R.id.contentContainer);
    }

    /**
     * Shows the header overlay. The empty click listener makes the overlay take taps itself. When
     * myQuan is true it shows the current user, or "未登录" with a default portrait when logged out.
     * When clickable is true, tapping the icon opens that user's list or the login screen. When
     * myQuan is false it shows the bound post's author.
     */
    public void bindUser(boolean clickable, boolean myQuan) {
        overlayView.setVisibility(VISIBLE);
        overlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (myQuan) {
            if (UserManager.getInstance().isLoggedIn()) {
                // Kept final so the click listener can read userId.
                final UserModel userModel = UserManager.getInstance().getUserModel();
                userModel.loadPortrait(userIconView, false);
                userNameText.setText(userModel.name);

                if (clickable) {
                    userIconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), QuanUserListActivity.class);
                            intent.putExtra("BUNDLE_UID", userModel.userId);
                            getContext().startActivity(intent);
                        }
                    });
                }
            } else {
                userNameText.setText("未登录");
                userIconView.setImageResource(R.drawable.default_portrait);

                if (clickable) {
                    userIconView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserManager.getInstance().startLoginActivity((Bundle) null);
                        }
                    });
                }
            }
        } else if (quanModel != null && quanModel.author != null) {
            quanModel.author.loadPortrait(userIconView, false, false);
            userNameText.setText(quanModel.author.name);
        }
    }

    public void hideOverlay() {
        overlayView.setVisibility(GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.quan_list_card_view;
    }

    public QuanModel getQuanModel() {
        return quanModel;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // With no bound post, or a host that is not a BaseActivity, taps do nothing; the like
        // branch casts the context.
        if (quanModel == null || !(getContext() instanceof BaseActivity)) {
            return;
        }
        if (likeText == v) {
            ApiRequest request = new ZanSubmitRequest();
            request.addParam("tid", "" + quanModel.id);
            ((BaseActivity) getContext()).pageHelper.request(request, new ApiResponse() {
                @Override
                public void showMessage(String msg, boolean isFromCache) {
                    super.showMessage(msg, isFromCache);
                    // Unlike the detail card, no liker list is kept here, so only the flag and
                    // count change. A count of 7 becomes 8 after setInfo runs.
                    if (errNo == 0) {
                        quanModel.zaned = true;
                        quanModel.zanCount++;
                        setInfo(quanModel);
                    }
                }
            });
        } else if (msgEntry == v) {
            Intent intent = new Intent();
            intent.setClass(getContext(), QuanMsgListActivity.class);
            getContext().startActivity(intent);
        } else if (innerView == v) {
            Intent intent = new Intent();
            intent.setClass(getContext(), QuanDetailActivity.class);
            intent.putExtra("BUNDLE_ID", quanModel.id);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object obj) {

        if (!(obj instanceof QuanModel)) {
            return;
        }

        quanModel = (QuanModel) obj;

        // The container hides only when there is no text and no pictures. Empty text with 2
        // thumbnails keeps it visible, hides the text and shows the grid. picThumbs is read here
        // without a null check.
        if (TextUtils.isEmpty(quanModel.content) && quanModel.picThumbs.size() == 0) {
            contentContainer.setVisibility(GONE);
        } else {
            contentContainer.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(quanModel.content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(quanModel.content);
        }

        // author is read without a null check here and when the portrait loads below.
        authorText.setText(quanModel.author.name);
        addressText.setText(quanModel.getAddr());
        // A null or empty address hides its view.
        addressText.setVisibility(TextUtils.isEmpty(quanModel.getAddr()) ? GONE : VISIBLE);
        timeText.setText(quanModel.getTimeText());
        replyCountText.setText(String.format("%s回复", quanModel.replyCount));
        likeText.setText(String.format("%s赞", quanModel.zanCount));
        likeText.setOnClickListener(this);
        likeText.setCompoundDrawablesWithIntrinsicBounds(quanModel.zaned ? R.drawable.zanpressed : R.drawable.zannotpressed, 0, 0, 0);
        quanModel.author.loadPortrait(avatarView, true);

        if (quanModel.picThumbs != null && quanModel.picThumbs.size() > 0) {
            picGrid.setVisibility(View.VISIBLE);
            picGrid.setItems(quanModel.getPics());
        } else {
            picGrid.setVisibility(View.GONE);
        }

        // The model's status value is passed as the message count, and defaultImageUrl as the
        // entry avatar.
        showMsgCount(quanModel.defaultImageUrl, quanModel.status);

        innerView.setOnClickListener(this);
    }
}
