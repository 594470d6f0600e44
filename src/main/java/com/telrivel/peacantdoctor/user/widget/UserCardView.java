/*
 * Card for one user in a list. setInfo binds the avatar, the name, and a tap that opens
 * NewUserInfoActivity with the user's id, then updateFollowButton styles the follow button from
 * userModel.rel. Values 0, 2 and 4 render non-clickable labels. Values 1 and 3 render, for other
 * users, a follow button that sends a FollowRequest; on a zero errNo it moves rel to 2 or to 4
 * respectively and restyles. Logged-out viewers see no button.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.FollowRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class UserCardView extends BaseCardView {

    private CircleImageView avatarView;
    private TextView nameView;

    private TextView followButton;

    /**
     * Currently bound user. The click listeners read this field when they fire, and the follow
     * callbacks change its rel in place.
     */
    private UserModel userModel;

    public UserCardView(Context context) {
        super(context);
    }

    public UserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateFollowButton() {
        // Nothing to style before setInfo has bound a user.
        if (userModel == null) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            // Made visible first so a card hidden by an earlier binding shows again; cases 1 and 3
            // may hide it again for the viewer's own card.
            followButton.setVisibility(VISIBLE);
            // rel values outside 0-4 match no case, so the button keeps whatever text and listener
            // an earlier binding left on it.
            switch (userModel.rel) {
                case 0:
                    followButton.setText("未关注");
                    followButton.setTextColor(getResources().getColor(2131034189));
                    followButton.setBackgroundColor(getResources().getColor(2131034240));
                    followButton.setPadding(0, 0, 0, 0);
                    // Turns off taps for this label state. The follow states turn them back on,
                    // because setOnClickListener makes a view clickable.
                    followButton.setClickable(false);
                    break;
                case 1:
                    // Compares with the logged-in user's id so a viewer never gets a follow button
                    // on their own card.
                    if (userModel.userId == UserManager.getInstance().getUserModel().userId) {
                        followButton.setVisibility(GONE);
                    } else {
                        followButton.setVisibility(VISIBLE);
                        followButton.setText("关注");
                        followButton.setTextColor(getResources().getColor(2131034196));
                        followButton.setBackgroundResource(2131165316);
                        followButton.setPadding(DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f), DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f));
                        followButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ApiRequest request = new FollowRequest();
                                request.addParam("uid", userModel.userId + "");
                                // The loading indicator shown here is hidden on both the error
                                // path and the message path below.
                                getBaseActivity().showLoading("发送中...");
                                getBaseActivity().pageHelper.request(request, new ApiResponse() {
                                    @Override
                                    public void onError(VolleyError error) {
                                        // On failure rel stays 1, so the button remains a follow
                                        // button and can be tapped again.
                                        getBaseActivity().hideLoading();
                                        super.onError(error);
                                    }

                                    @Override
                                    public void showMessage(String msg, boolean fromCache) {
                                        super.showMessage(msg, fromCache);
                                        // errNo is checked only after super.showMessage has run. A
                                        // value of 0 counts as success and moves rel from 1 to 2.
                                        if (errNo == 0) {
                                            userModel.rel = 2;
                                            updateFollowButton();
                                        }
                                        getBaseActivity().hideLoading();
                                    }
                                });
                            }
                        });
                    }
                    break;
                case 2:
                    followButton.setText("已关注");
                    followButton.setTextColor(getResources().getColor(2131034189));
                    followButton.setBackgroundColor(getResources().getColor(2131034240));
                    followButton.setPadding(0, 0, 0, 0);
                    followButton.setClickable(false);
                    break;
                case 3:
                    // Same handling as state 1; only the rel reached on success differs.
                    if (userModel.userId == UserManager.getInstance().getUserModel().userId) {
                        followButton.setVisibility(GONE);
                    } else {
                        followButton.setVisibility(VISIBLE);
                        followButton.setText("关注");
                        followButton.setTextColor(getResources().getColor(2131034196));
                        followButton.setBackgroundResource(2131165316);
                        followButton.setPadding(DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f), DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f));
                        followButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ApiRequest request = new FollowRequest();
                                request.addParam("uid", userModel.userId + "");
                                getBaseActivity().showLoading("发送中...");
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
                                            // Success from state 3 moves rel to 4 rather than 2.
                                            userModel.rel = 4;
                                            updateFollowButton();
                                        }
                                        getBaseActivity().hideLoading();
                                    }
                                });
                            }
                        });
                    }
                    break;
                case 4:
                    followButton.setText("互相关注");
                    followButton.setTextColor(getResources().getColor(2131034189));
                    followButton.setBackgroundColor(getResources().getColor(2131034240));
                    followButton.setPadding(0, 0, 0, 0);
                    followButton.setClickable(false);
                    break;
            }
        } else {
            followButton.setVisibility(GONE);
        }
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.name);
        followButton = (TextView) findView(R.id.follow_status);
    }

    @Override
    public int getLayoutId() {
        return 2131362011;
    }

    /**
     * Returns the bound model, including any rel change made by a successful follow, or null
     * before setInfo.
     */
    public UserModel getUserModel() {
        return userModel;
    }

    @Override
    public void setInfo(Object info) {
        // Any other type is ignored and the card keeps its previous binding.
        if (!(info instanceof UserModel)) {
            return;
        }
        userModel = (UserModel) info;

        userModel.loadPortrait(avatarView, true);
        nameView.setText(userModel.name);
        // The listener is replaced on each bind, so the page it opens always uses the most
        // recently bound user.
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps flagged as rapid by RequestThrottle are dropped before any page opens.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                Intent intent=new Intent();
                intent.setClass(getContext(), NewUserInfoActivity.class);
                // The id goes under the BUNDLE_UID extra, the same key UserPopularCardView uses.
                intent.putExtra("BUNDLE_UID", userModel.userId);
                getContext().startActivity(intent);
            }
        });
        // Called last so the button reflects the newly bound user's rel.
        updateFollowButton();
    }
}
