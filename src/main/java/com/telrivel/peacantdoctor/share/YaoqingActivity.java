/*
 * Invite-friends screen: shows the current user's invite code and invite count and offers three
 * actions, sharing an invite link through ShareMenuPopupWindow, opening MyFriendActivity, and
 * listing invited users. initViews creates one ShareContent and passes it to the share popup, and
 * the share action fills it in on each tap, so the popup always shares the latest text and link.
 * onResume fetches fresh user info and refreshes the two text views when it arrives.
 */
package com.telrivel.peacantdoctor.share;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.MyFriendActivity;
import com.telrivel.peacantdoctor.user.ui.UserListActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class YaoqingActivity extends BaseActivity implements View.OnClickListener {

    private View inviteListView;
    private TextView inviteCodeText;
    private TextView pointsText;

    private View smsInviteView;
    private View snsInviteView;

    ShareContent shareContent;

    ShareMenuPopupWindow shareWindow;

    @Override
    protected void initViews() {
        setContentView(R.layout.yaoqing_activity);

        shareContent = new ShareContent();
        shareWindow = new ShareMenuPopupWindow(this, shareContent);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setBackButtonText("取消");
        titleBar.setTitle("推荐朋友");

        inviteListView = findViewById(R.id.invite_list);
        inviteListView.setOnClickListener(this);

        pointsText = (TextView) findViewById(R.id.points_count);
        inviteCodeText = (TextView) findViewById(R.id.invite_code);

        smsInviteView = findViewById(R.id.sms_invite);
        smsInviteView.setOnClickListener(this);

        snsInviteView = findViewById(R.id.sns_invite);
        snsInviteView.setOnClickListener(this);

        // Fills the views from cached user data right away; onResume fills them again after the
        // fetch.
        refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        // Repeated rapid taps on any of the three views are ignored.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (view == snsInviteView) {
            Analytics.onEvent("res_click_sns");
            UserModel userModel = UserManager.getInstance().getUserModel();
            // Title and circle title use the same text with the invite code inserted, and setUrl
            // then adds the share parameters to the invite link that carries the user id.
            shareContent.title = String.format("使用我的邀请码%s 获取高达10金币的奖励", userModel.myCode);
            shareContent.summary = "加入农医生,与数以百万的朋友一同参与线上讨论感受最为精彩的农业互联网生活体验";
            shareContent.circleTitle = String.format("使用我的邀请码%s 获取高达10金币的奖励", userModel.myCode);
            shareContent.setUrl("http://www.share.example/h5/invite?uid=" + userModel.userId);
            shareWindow.show();
        } else if (view == smsInviteView) {
            Analytics.onEvent("res_click_sms");
            startActivity(new Intent(this, MyFriendActivity.class));
        } else if (view == inviteListView) { //推荐的用户列表
            UserModel userModel = UserManager.getInstance().getUserModel();
            Intent intent = new Intent();
            intent.setClass(this, UserListActivity.class);
            // UserListActivity reads the type value 2 and the uid from these extras.
            intent.putExtra("BUNDLE_TYPE", 2);
            intent.putExtra("BUNDLE_UID", userModel.userId);
            startActivity(intent);
        }
    }

    private void refreshUserInfo() {
        UserModel userModel = UserManager.getInstance().getUserModel();
        // A null model leaves the views unchanged until user info becomes available.
        if (userModel != null) {
            inviteCodeText.setText(userModel.myCode);
            // Concatenating with an empty string turns the count into text; passing the int
            // directly would make setText treat it as a string resource id.
            pointsText.setText("" + userModel.inviteCount);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so counts that changed elsewhere appear when the user returns; the
        // callback reads the model from UserManager again.
        UserManager.getInstance().fetchUserInfo(new Runnable() {
            @Override
            public void run() {
                refreshUserInfo();
            }
        }, pageHelper);
    }
}
