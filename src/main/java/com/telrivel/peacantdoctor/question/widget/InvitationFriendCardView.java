/*
 * Shows one expert (avatar, name, optional express text) with a check icon, and lets the user pick
 * up to five of them into a selectedFriends list that the caller passes to the constructor. The
 * selection lives in two places that onClick keeps in step: the model's isSelected flag and
 * membership in the shared list. A tap on the avatar or on the row opens NewUserInfoActivity for
 * that user's uid. A tap on the check icon toggles the selection, subject to the limit. setInfo
 * binds the model and redraws the icon through updateCheckIcon, and every click is ignored until a
 * model is bound.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.InvitationFriendModel;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

public class InvitationFriendCardView extends BaseCardView implements View.OnClickListener {

    private InvitationFriendModel friend;

    private RelativeLayout rootLayout;
    private CircleImageView avatarView;
    public ImageView checkIcon;
    private TextView plainNameView;
    private View expressLayout;
    private TextView expressNameView;
    private TextView expressTextView;

    /**
     * Owned by the caller and shared by every card built with it, so the five-item limit counts
     * selections made on all cards, not just this one.
     */
    private ArrayList<InvitationFriendModel> selectedFriends;

    public InvitationFriendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvitationFriendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InvitationFriendCardView(Context context, ArrayList<InvitationFriendModel> selectedFriends) {
        super(context);
        this.selectedFriends = selectedFriends;
    }

    /**
     * The icon is derived from the model's isSelected flag rather than from any view state, and
     * shows unchecked when no friend is bound.
     */
    private void updateCheckIcon() {
        if (friend != null && friend.isSelected) {
            checkIcon.setImageResource(R.drawable.icon_checked);
        } else {
            checkIcon.setImageResource(R.drawable.icon_unchecked);
        }
    }

    /**
     * Text for the base class's refresh footer when nothing more can be loaded.
     */
    @Override
    protected String getRefreshNoMoreText() {
        return "暂无更多";
    }

    /**
     * Text for the base class's refresh footer while loading.
     */
    @Override
    protected String getRefreshLoadingText() {
        return "加载中...";
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findView(R.id.rl_all);
        avatarView = (CircleImageView) findView(R.id.iv_expert_prait);
        checkIcon = (ImageView) findView(R.id.expert_check);
        plainNameView = (TextView) findView(R.id.tv_expert_name);
        expressLayout = findView(R.id.ll_express_name);
        expressNameView = (TextView) findView(R.id.tv_expert_name_express);
        expressTextView = (TextView) findView(R.id.tv_expert_name_express_text);
        // Avatar, check icon, refresh text and whole row all share this listener; onClick decides
        // what to do by comparing the clicked view.
        checkIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        refreshTextView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_card_expert;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (friend == null) {
            return;
        }
        // The avatar and the row both open the user's profile with the bound uid.
        if (v == avatarView || v == rootLayout) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NewUserInfoActivity.class);
            intent.putExtra("BUNDLE_UID", friend.uId);
            getContext().startActivity(intent);
        } else if (v == checkIcon) {
            // Blocks only the case of adding a sixth: with 5 already selected and this friend
            // unselected, the toast is shown. With 5 selected and this friend selected, the tap
            // deselects, bringing the count to 4. With 4 selected and this friend unselected, the
            // tap selects, bringing the count to 5.
            if (!(selectedFriends.size() >= 5 && !friend.isSelected)) {
                // The model flag is flipped first, and the list update below follows the new
                // value.
                friend.isSelected = !friend.isSelected;
                if (friend.isSelected) {
                    // The contains check keeps the same friend from being added twice if the flag
                    // and the list ever disagree.
                    if (!selectedFriends.contains(friend)) {
                        selectedFriends.add(friend);
                    }
                } else {
                    selectedFriends.remove(friend);
                }
                // Redraws the icon from the updated flag so it matches the list.
                updateCheckIcon();
            } else {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("最多只能邀请5位专家!");
                toastHelper.show();
            }
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof InvitationFriendModel)) {
            return;
        }
        friend = (InvitationFriendModel) info;

        // Loads the thumbnail with a default header drawable as the placeholder.
        ImageLoader.loadImageWithPlaceholder(avatarView, friend.portraitThumb, R.drawable.nyb_dr_header);

        // A non-empty express switches to the two-part name layout; each branch sets the
        // visibility of both layouts so a rebound card never shows both.
        if (!TextUtils.isEmpty(friend.express)) {
            expressLayout.setVisibility(View.VISIBLE);
            plainNameView.setVisibility(View.GONE);
            expressNameView.setText(TimeUtils.formatText(friend.name));
            expressTextView.setText(friend.express);
        } else {
            expressLayout.setVisibility(View.GONE);
            plainNameView.setVisibility(View.VISIBLE);
            plainNameView.setText(TimeUtils.formatText(friend.name));
        }

        // Refreshes the check icon for the newly bound model's selection state.
        updateCheckIcon();
    }

}
