/*
 * Shows one contact as a card with avatar, name, optional tag and a single action button whose
 * look and behaviour depend on the integer relation in the bound FriendModel. setInfo stores the
 * model, fills the text and avatar, wires the card tap, and then calls updateActionButton. That
 * method is called again after a follow request succeeds, so the button moves from an unfollowed
 * state to a followed one. Tapping the card body opens the user's profile screen. For a contact
 * without an account, tapping the button starts an SMS invitation instead.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.FollowRequest;
import com.telrivel.peacantdoctor.user.model.FriendModel;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ContactCardView extends BaseCardView implements View.OnClickListener {

    /**
     * The model bound by the last setInfo call. The follow callbacks mutate it, and they compare
     * against it to see whether the card has since been rebound.
     */
    private FriendModel friend;
    private TextView nameView;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView farmerView;
    private TextView tagView;
    private View relationView;
    private View detailContainer;
    private TextView actionButton;

    public ContactCardView(Context context) {
        this(context, null, 0);
    }

    public ContactCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.name);
        tagView = (TextView) findView(R.id.tag);
        detailContainer = findView(R.id.detail_container);
        nicknameView = (TextView) findView(R.id.nickname);
        farmerView = (TextView) findView(R.id.farmer);
        relationView = findView(R.id.relation);
        actionButton = (TextView) findView(R.id.action);
    }

    /**
     * Toggles only detail_container. Name, avatar and action button stay as they are.
     */
    public void setDetailVisible(boolean visible) {
        detailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_contact;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before anything else runs, so a double tap opens the
        // profile only once.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Only the card body is handled here. The action button has its own listeners set in
        // updateActionButton.
        if (v == innerView) {
            if (friend != null) {
                // A non-positive uid is treated as having no profile to open, so the tap does
                // nothing.
                if (friend.uid > 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), NewUserInfoActivity.class);
                    intent.putExtra("BUNDLE_UID", friend.uid);
                    getContext().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof FriendModel)) {
            return;
        }

        friend = (FriendModel) info;
        // Relation 0 shows the plain name and hides the relation block. Any other relation moves
        // the name into nickname and adds the account name. Both branches reset the views they do
        // not use, so a recycled card does not keep text from a previous contact.
        if (friend.relation == 0) {
            nameView.setVisibility(VISIBLE);
            nameView.setText(friend.name);
            relationView.setVisibility(GONE);
            nicknameView.setText("");
            farmerView.setText("");
        } else {
            nameView.setVisibility(GONE);
            nameView.setText("");
            relationView.setVisibility(VISIBLE);
            nicknameView.setText(friend.name);
            farmerView.setText(String.format("农医生:%s", friend.accountName));
        }
        // The listener is set again on every bind. onClick reads friend when it runs, so it always
        // acts on the current model.
        innerView.setOnClickListener(this);
        ImageLoader.loadImageWithPlaceholder(avatarView, friend.avatar, R.drawable.avatar_default);
        // The tag text is set even when the tag is hidden, so it is already correct if showTag
        // later turns true.
        tagView.setVisibility(friend.showTag ? View.VISIBLE : View.GONE);
        tagView.setText(friend.tag);

        updateActionButton();
    }

    /**
     * Each branch sets text, colour, background and padding together. A recycled card therefore
     * never mixes the styles of two states. Relations outside 0 to 4 match no case, and the button
     * stays visible with whatever it had from an earlier bind.
     */
    private void updateActionButton() {
        if (friend == null) {
            return;
        }
        // Made visible first because the self-check in cases 1 and 3 may have hidden it on an
        // earlier bind.
        actionButton.setVisibility(VISIBLE);
        switch (friend.relation) {
            // not followed yet: following turns it into "followed"
            case 1: {
                // The user may not follow themselves, so the button is hidden when the row is the
                // signed-in user. The early return skips all styling.
                if (friend.uid == UserManager.getInstance().getUserModel().userId) {
                    actionButton.setVisibility(View.GONE);
                    return;
                }
                actionButton.setText("关注");
                actionButton.setTextColor(getResources().getColor(R.color.green_style));
                actionButton.setBackgroundResource(R.drawable.bg_rect_green_empty);
                actionButton.setPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequest request = new FollowRequest();
                        // The uid is read when the button is tapped, not when it was bound. It
                        // goes out as a string form parameter.
                        request.addParam("uid", "" + friend.uid);
                        getBaseActivity().showLoading("发送中...");
                        // The model is captured here because the card may be recycled for another
                        // contact before the response arrives.
                        final FriendModel target = friend;
                        getBaseActivity().pageHelper.request(request, new ApiResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                // The loading dialog is closed on failure as well as on success,
                                // so it never stays up after a request ends.
                                getBaseActivity().hideLoading();
                                super.onError(error);
                            }

                            @Override
                            public void showMessage(String msg, boolean fromCache) {
                                super.showMessage(msg, fromCache);
                                // An errNo of 0 counts as success. Only then does the captured
                                // model become relation 2 (followed). The model is changed even if
                                // the card now shows someone else, so that row is correct when it
                                // is bound again.
                                if (errNo == 0) {
                                    target.relation = 2;
                                    // The button is only restyled if this card still shows the
                                    // same model object. This stops the card from redrawing for a
                                    // contact that has scrolled away.
                                    if (friend == target) {
                                        updateActionButton();
                                    }
                                }
                                getBaseActivity().hideLoading();
                            }
                        });
                    }
                });
                break;
            }
            // follows me: following back makes it mutual
            case 3: {
                // Same self-check as in case 1. The user's own row never offers to follow.
                if (friend.uid == UserManager.getInstance().getUserModel().userId) {
                    actionButton.setVisibility(View.GONE);
                    return;
                }
                actionButton.setText("关注");
                actionButton.setTextColor(getResources().getColor(R.color.green_style));
                actionButton.setBackgroundResource(R.drawable.bg_rect_green_empty);
                actionButton.setPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequest request = new FollowRequest();
                        request.addParam("uid", "" + friend.uid);
                        getBaseActivity().showLoading("发送中...");
                        final FriendModel target = friend;
                        getBaseActivity().pageHelper.request(request, new ApiResponse() {
                            @Override
                            public void onError(VolleyError error) {
                                getBaseActivity().hideLoading();
                                super.onError(error);
                            }

                            @Override
                            public void showMessage(String msg, boolean fromCache) {
                                super.showMessage(msg, fromCache);
                                if (errNo == 0) {
                                    // Following back turns "follows me" (3) into mutual (4).
                                    // Otherwise the flow matches case 1, which moves 1 to 2.
                                    target.relation = 4;
                                    if (friend == target) {
                                        updateActionButton();
                                    }
                                }
                                getBaseActivity().hideLoading();
                            }
                        });
                    }
                });
                break;
            }
            // Already followed. The button has no background and no padding, and
            // setClickable(false) turns off its tap handling.
            case 2: {
                actionButton.setText("已关注");
                actionButton.setTextColor(getResources().getColor(R.color.black_level3));
                actionButton.setBackgroundColor(getResources().getColor(R.color.windowBackground));
                actionButton.setPadding(0, 0, 0, 0);
                actionButton.setClickable(false);
                break;
            }
            // Mutual follow is shown with the same inert, flat style as case 2, with different
            // text.
            case 4: {
                actionButton.setText("互相关注");
                actionButton.setTextColor(getResources().getColor(R.color.black_level3));
                actionButton.setBackgroundColor(getResources().getColor(R.color.windowBackground));
                actionButton.setPadding(0, 0, 0, 0);
                actionButton.setClickable(false);
                break;
            }
            // contact without an account: invite by SMS
            case 0: {
                actionButton.setText("邀请");
                actionButton.setTextColor(getResources().getColor(R.color.green_style));
                actionButton.setBackgroundResource(R.drawable.bg_rect_green);
                actionButton.setPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite code and download URL are read when the button is tapped, so
                        // they reflect the signed-in user at that moment.
                        UserModel user = UserManager.getInstance().getUserModel();
                        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the
                        // contact's phone. The message text goes in the sms_body extra.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(
                                "smsto:" + friend.phone));
                        intent.putExtra("sms_body", String.format(
                                "推荐您点击%s 下载农医生，学习农业技术，" +
                                        "分享农业知识。填写我的邀请码%s，有10金币奖励",
                                UserManager.getInstance().getUrl(),
                                user.myCode));
                        getContext().startActivity(intent);
                    }
                });
                break;
            }
        }
    }
}
