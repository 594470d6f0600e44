/*
 * A list card showing one friend candidate, with an avatar, a name and an optional remark, plus an
 * invite button. setInfo binds an AddFriendModel, chooses the name layout and sets the button
 * image from model.status. Tapping invite sends an InviteFriendRequest through the hosting
 * activity's executor, and the result goes to SubmitFriendCallback. Tapping the avatar or row
 * opens the user's profile, and tapping the load-more view calls callback.onDismiss. Only the
 * three-argument constructor sets callback and fromType; the attribute-set constructors leave them
 * null and 0.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.AddFriendModel;
import com.telrivel.peacantdoctor.question.request.InviteFriendRequest;
import com.telrivel.peacantdoctor.question.ui.InvitationFriendActivity;
import com.telrivel.peacantdoctor.user.ui.NewUesrInfoActivity;
import com.telrivel.peacantdoctor.utils.ClickHelper;
import com.telrivel.peacantdoctor.utils.NameFormatter;

public class AddFriendCardView extends BaseCardView implements View.OnClickListener {
    private RelativeLayout userLayout;
    private CircleImageView avatarView;

    private BaseTextView nameOnlyText;

    private View remarkLayout;
    private BaseTextView nicknameText;
    private BaseTextView remarkText;
    public ImageView inviteButton;

    /**
     * model is set only when setInfo receives an AddFriendModel.
     */
    AddFriendModel model;

    private AddFriendCallback callback;
    /**
     * A fromType of 0 is sent as InvitationFriendActivity.FROM_TYPE_DEFAULT.
     */
    private int fromType;

    public AddFriendCardView(Context context, AddFriendCallback callback, int fromType) {
        super(context);
        this.callback = callback;
        this.fromType = fromType;
    }

    public AddFriendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddFriendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        userLayout = (RelativeLayout) findView(R.id.user_layout);
        avatarView = (CircleImageView) findView(R.id.user_avatar);
        inviteButton = (ImageView) findView(R.id.invite_button);
        nameOnlyText = (BaseTextView) findView(R.id.nickname_only);
        remarkLayout = findView(R.id.remark_layout);
        nicknameText = (BaseTextView) findView(R.id.user_nickname);
        remarkText = (BaseTextView) findView(R.id.user_remark);
        inviteButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // loadMoreView is not bound in this method, so it must already be set before initViews
        // runs.
        loadMoreView.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }

    public void updateInviteButton(){
        // A status of 0 shows the not-added icon; any other value shows the already-added icon.
        if(model.status == 0){
            inviteButton.setImageResource(R.mipmap.add_friends_unadd);
        }else{
            inviteButton.setImageResource(R.mipmap.add_friends_already_add);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_add_friend_card;
    }

    @Override
    protected String getRefreshLoadingText() {
        // The load-more text asks the user to tap to load more messages; the no-more text says
        // there are no more.
        return "点击加载更多消息";
    }

    @Override
    protected String getRefreshNoMoreText() {
        return "暂无更多";
    }

    public void getSubmitFriend(){
        InviteFriendRequest request;
        // fromType 0 is replaced by the default source, and any other value is sent unchanged. For
        // example, fromType 2 is sent as 2.
        if(fromType == 0){
            request = new InviteFriendRequest(model.uid, InvitationFriendActivity.FROM_TYPE_DEFAULT);
        }else{
            request = new InviteFriendRequest(model.uid, fromType);
        }
        getBaseActivity().requestExecutor.execute(request, new SubmitFriendCallback(this));
    }

    @Override
    public void onClick(View view) {
        if (ClickHelper.isFastClick()){
            return;
        }
        if(view == avatarView || view == userLayout){
            // The profile opens only for a bound model with a positive uid.
            if(model != null && model.uid > 0){
                Intent intent = new Intent();
                intent.setClass(getContext(), NewUesrInfoActivity.class);
                intent.putExtra("BUNDLE_UID", model.uid);
                getContext().startActivity(intent);
            }
        }else if(view == inviteButton){
            // Only status 1 shows the already-invited toast. Any other status, including a value
            // that updateInviteButton shows as already added, goes on to the count check.
            if(model.status == 1){
                ToastHelper.getInstance().makeText("该好友您已经邀请").show();
            }else{
                // The request is sent while friendCount is at most 4, and the limit toast shows
                // above that. For example, a count of 4 still sends, and 5 shows the toast.
                if(model.friendCount <= 4){
                    getSubmitFriend();
                }else {
                    ToastHelper.getInstance().makeText("您最多只能邀请四个好友").show();
                }
            }
        }else if(view == loadMoreView){
            callback.onDismiss();
        }
    }

    @Override
    public void setInfo(Object info) {
        if(info instanceof AddFriendModel){
            model = (AddFriendModel) info;
            ImageLoader.display(avatarView, model.avatarUrl, R.mipmap.default_user_icon);
            // A non-empty remark shows the two-line layout with a formatted name and the remark.
            // Otherwise only the formatted name is shown.
            if(!TextUtils.isEmpty(model.remark)){
                remarkLayout.setVisibility(View.VISIBLE);
                nameOnlyText.setVisibility(View.GONE);
                nicknameText.setText(NameFormatter.format(model.name));
                remarkText.setText(model.remark);
            }else{
                remarkLayout.setVisibility(View.GONE);
                nameOnlyText.setVisibility(View.VISIBLE);
                nameOnlyText.setText(NameFormatter.format(model.name));
            }
            // The invite button image is refreshed on every bind, so a reused card matches the new
            // model's status.
            updateInviteButton();
        }
    }
}
