/*
 * Card for one friend in a list. setInfo binds the name through TimeUtils.formatText, the avatar,
 * and a profile-area tap that opens NewUserInfoActivity, then updateActionButton styles the action
 * button from friend.rel. Values 2 and 4 give non-clickable labels. Value 1, value 3 and any other
 * value give, for other users, a follow button that sends a FollowRequest; on a zero errNo it
 * moves rel to 4 from 3, or to 2 otherwise. setFirst and setLast show a stubbed button opening
 * MyFriendActivity and hide the divider. A single onClick serves both the profile area and that
 * button.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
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
import com.telrivel.peacantdoctor.user.ui.MyFriendActivity;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class UserPopularCardView extends BaseCardView implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView nameView;

    private TextView actionButton;
    private View divider;

    /**
     * Holds the optional first-card button until setFirst inflates it; inflatedButton stays null
     * until then.
     */
    private ViewStub stub;
    private TextView inflatedButton;
    private View profileArea;

    /**
     * Bound friend. The listeners and follow callbacks read and update this field when they run.
     */
    private FriendModel friend;

    public UserPopularCardView(Context context) {
        this(context, null, 0);
    }

    public UserPopularCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserPopularCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateActionButton() {
        // Does nothing before setInfo binds a friend.
        if (friend == null) {
            return;
        }

        // Made visible first so a card hidden by an earlier binding shows again; the own-card
        // checks below may hide it.
        actionButton.setVisibility(VISIBLE);
        switch (friend.rel) {
            case 1:
                // Compares with UserManager's current user so the viewer's own card gets no
                // button.
                if (friend.uid == UserManager.getInstance().getUserModel().userId) {
                    actionButton.setVisibility(GONE);
                } else {
                    actionButton.setText("关注");
                    actionButton.setTextColor(getResources().getColor(2131034196));
                    actionButton.setBackgroundResource(2131165316);
                    actionButton.setPadding(DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f), DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f));
                    // setOnClickListener makes the button clickable again after a label state made
                    // it unclickable on a previous binding.
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApiRequest request = new FollowRequest();
                            request.addParam("uid", friend.uid + "");
                            // The loading indicator is hidden on both the error path and the
                            // message path.
                            getBaseActivity().showLoading("发送中...");
                            getBaseActivity().pageHelper.request(request, new ApiResponse() {
                                @Override
                                public void onError(VolleyError error) {
                                    // On error rel stays 1, so the button remains a follow button
                                    // and can be tapped again.
                                    getBaseActivity().hideLoading();
                                    super.onError(error);
                                }

                                @Override
                                public void showMessage(String msg, boolean fromCache) {
                                    super.showMessage(msg, fromCache);
                                    // errNo, read after super.showMessage, is 0 on success; rel
                                    // then becomes 2 and the button is restyled as a label.
                                    if (errNo == 0) {
                                        friend.rel = 2;
                                        updateActionButton();
                                    }
                                    getBaseActivity().hideLoading();
                                }
                            });
                        }
                    });
                }
                break;
            case 2:
                actionButton.setText("已关注");
                // Label state: plain background and no padding. Clicks are turned off so a
                // listener left from an earlier follow state no longer fires.
                actionButton.setTextColor(getResources().getColor(2131034191));
                actionButton.setBackgroundColor(getResources().getColor(2131034240));
                actionButton.setPadding(0, 0, 0, 0);
                actionButton.setClickable(false);
                break;
            case 3:
                // Same flow as state 1, except that success moves rel to 4.
                if (friend.uid == UserManager.getInstance().getUserModel().userId) {
                    actionButton.setVisibility(GONE);
                } else {
                    actionButton.setText("关注");
                    actionButton.setTextColor(getResources().getColor(2131034196));
                    actionButton.setBackgroundResource(2131165316);
                    actionButton.setPadding(DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f), DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f));
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ApiRequest request = new FollowRequest();
                            request.addParam("uid", friend.uid + "");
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
                                        friend.rel = 4;
                                        updateActionButton();
                                    }
                                    getBaseActivity().hideLoading();
                                }
                            });
                        }
                    });
                }
                break;
            case 4:
                actionButton.setText("互相关注");
                actionButton.setTextColor(getResources().getColor(2131034191));
                actionButton.setBackgroundColor(getResources().getColor(2131034240));
                actionButton.setPadding(0, 0, 0, 0);
                actionButton.setClickable(false);
                break;
            // Any rel other than 1-4, including 0, is treated like state 1: a follow button whose
            // success moves rel to 2.
            default:
                if (friend.uid == UserManager.getInstance().getUserModel().userId) {
                    actionButton.setVisibility(GONE);
                } else {
                    actionButton.setText("关注");
                    actionButton.setTextColor(getResources().getColor(2131034196));
                    actionButton.setBackgroundResource(2131165316);
                    actionButton.setPadding(DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f), DensityUtils.dpToPx(10.f), DensityUtils.dpToPx(4.f));
                    actionButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ApiRequest request = new FollowRequest();
                            request.addParam("uid", friend.uid + "");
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
                                        friend.rel = 2;
                                        updateActionButton();
                                    }
                                    getBaseActivity().hideLoading();
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.name);
        actionButton = (TextView) findView(R.id.follow_button);
        divider = findView(R.id.divider_line);
        // The ViewStub is only looked up here; setFirst decides whether it gets inflated.
        stub = (ViewStub) findView(R.id.action_stub);
        profileArea = findView(R.id.profile_area);
    }

    @Override
    public int getLayoutId() {
        return 2131362012;
    }

    @Override
    public void onClick(View view) {
        // Taps flagged as rapid by RequestThrottle are dropped for both targets.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Views are told apart by identity. This listener is set on profileArea in setInfo and on
        // the inflated button in setFirst.
        if (view == profileArea) {
            // 跳转到用户详情
            if (friend == null || friend.uid <= 0) {
                // A missing friend or a uid of 0 or less means there is no profile to open.
                return;
            }
            Intent i = new Intent();
            i.setClass(getContext(), NewUserInfoActivity.class);
            i.putExtra("BUNDLE_UID", friend.uid);
            getContext().startActivity(i);
        } else if (view == inflatedButton) {
            // Opens the friend list page. This button exists only on cards that were once given
            // setFirst(true).
            getContext().startActivity(new Intent(getContext(), MyFriendActivity.class));
        }
    }

    public void setFirst(boolean isFirst) {
        if (isFirst) {
            // 查找view
            if (inflatedButton == null) {
                // ViewStub.inflate may run only once, because the stub leaves its parent when
                // inflated. The null check protects a recycled card that becomes first again.
                inflatedButton = (TextView) stub.inflate();
                inflatedButton.setOnClickListener(this);
            }
            // After inflation, ViewStub.setVisibility applies to the inflated view, so this shows
            // or hides the button itself.
            stub.setVisibility(VISIBLE);
        } else {
            // On a card never made first, this hides the stub without inflating it.
            stub.setVisibility(GONE);
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof FriendModel)) {
            return;
        }
        friend = (FriendModel) info;

        nameView.setText(TimeUtils.formatText(friend.name));
        // Set on every bind; it routes to onClick, which reads the friend bound at tap time.
        profileArea.setOnClickListener(this);

        ImageLoader.loadImage(avatarView, friend.avatarUrl, 2131165271);
        // Called last so the action button matches the new friend's rel.
        updateActionButton();
    }

    public void setLast(boolean isLast) {
        // Hides the divider under the last card so the list ends without a trailing line.
        divider.setVisibility(isLast ? GONE : VISIBLE);
    }
}
