/*
 * Shows one user's profile in a scroll view whose header fades as it scrolls. initData reads the
 * user id; initView binds the header, count texts, tabs, list items and admin block buttons, then
 * shows loading and requests the user's details. updateFollowButton sets the follow button and
 * block panel from userModel and the current user. onClick ignores taps while userModel is null,
 * then opens the list, reply, question, block or album screen for the shown user id.
 * onScrollChanged maps the scroll position to the opacity of the header, the title text and the
 * background image.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.TranslateTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.PDScrollView;
import com.telrivel.peacantdoctor.question.ui.QuestionListActivity;
import com.telrivel.peacantdoctor.question.ui.ReplyListOfUserActivity;
import com.telrivel.peacantdoctor.share.ShareManager;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.request.UserDetailRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.ClickHelper;

import java.util.ArrayList;

public class UserInfoActivity extends BaseSlideActivity implements View.OnClickListener, PDScrollView.IScrollListener {

    private PDScrollView scrollView;
    ImageView backgroundImage;
    TranslateTitleBar titleBar;
    ShareManager shareManager;
    /**
     * updateFollowButton and onClick do nothing while this is null.
     */
    UserModel userModel;
    View headerView;
    ImageView levelIcon;
    CircleImageView avatarView;
    BaseTextView nameText;
    private BaseTextView adviceCountText;
    BaseTextView photoCountText;
    private BaseTextView tabOneActive;
    BaseTextView tabTwoActive;
    private BaseTextView tabTwoActiveCount;
    BaseTextView tabTwoInactive;
    private BaseTextView tabThreeActive;
    BaseTextView tabThreeInactive;
    private BaseTextView tabFourActive;
    BaseTextView tabFourInactive;
    private BaseTextView tabFiveActive;
    BaseTextView tabFiveInactive;
    private BaseTextView tabSixActive;
    BaseTextView tabSixInactive;
    BaseTextView signText;
    BaseTextView followingCountText;
    BaseTextView replyCountText;
    private BaseTextView followButton;
    BaseTextView blockedCountText;

    private View fansListItem;
    private View repliesListItem;
    private View followListItem;
    private View repliesTab;
    private View questionsTab;

    private View blockItem;
    private View blockOneWeekButton;
    private View blockOneMonthButton;
    private View blockForeverButton;
    private View blockCustomButton;

    private int userId;

    /**
     * Each "...Active" view gets the selected color and each "...Inactive" view the unselected
     * one. The second pair is the exception: tabTwoActiveCount is painted selected and
     * tabTwoActive unselected.
     */
    private void updateTabColors(int tabIndex) {
        int tabSelected = getResources().getColor(R.color.user_info_tab_selected);
        int tabUnselected = getResources().getColor(R.color.user_info_tab_unselected);

        this.tabOneActive.setTextColor(tabSelected);
        this.tabTwoInactive.setTextColor(tabUnselected);

        this.tabTwoActiveCount.setTextColor(tabSelected);
        this.tabTwoActive.setTextColor(tabUnselected);

        this.tabThreeActive.setTextColor(tabSelected);
        this.tabThreeInactive.setTextColor(tabUnselected);

        this.tabFourActive.setTextColor(tabSelected);
        this.tabFourInactive.setTextColor(tabUnselected);

        this.tabFiveActive.setTextColor(tabSelected);
        this.tabFiveInactive.setTextColor(tabUnselected);

        this.tabSixActive.setTextColor(tabSelected);
        this.tabSixInactive.setTextColor(tabUnselected);
    }

    /**
     * On the user's own profile the follow button is hidden. On any other profile it is shown, and
     * the block panel appears only when the current user is an admin; on the own profile
     * blockItem's visibility is left as it was.
     */
    final void updateFollowButton() {
        if (userModel != null) {
            if (UserManager.getInstance().isSelf(userModel.uid)) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                blockItem.setVisibility(UserManager.getInstance().getCurrentUser().isAdmin ? View.VISIBLE : View.GONE);
            }

            // A followed user gets the mutual-follow label when the follow goes both ways,
            // otherwise the followed label, on the followed background. Anyone else gets the plain
            // follow label on the follow background.
            if (userModel.isFollowed()) {
                if (userModel.mutualFollow) {
                    followButton.setText("互相关注");
                } else {
                    followButton.setText("已关注");
                }
                followButton.setBackgroundResource(R.drawable.bg_followed);
                followButton.setOnClickListener(new FollowClickListener(this));
            } else {
                followButton.setText("关注");
                followButton.setBackgroundResource(R.drawable.bg_follow);
                followButton.setOnClickListener(new UnfollowClickListener(this));
            }
        }
    }

    private void loadUserInfo() {
        // Asks for the details of userId, the id read from the intent in initData.
        UserDetailRequest request = new UserDetailRequest(userId);
        RequestExecutor.execute(request, new UserInfoCallback(this, false));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info);

        shareManager = new ShareManager();

        // A LoadUserInfoRunnable is queued 100 ms out, in addition to the direct loadUserInfo call
        // at the end of this method.
        getHandler().postDelayed(new LoadUserInfoRunnable(this), 100L);

        headerView = findViewById(R.id.head_view);
        ImageView coverImage = (ImageView) findViewById(2131558855);

        backgroundImage = (ImageView) findViewById(R.id.bg_image);
        titleBar = (TranslateTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.applyTranslucentStyle();
        // The title text starts invisible; onScrollChanged raises it as the header scrolls away.
        titleBar.getTitleView().setAlpha(0);
        ImageLoader.display(coverImage, "http://static.example/android_res/xxhdpi/userinfo_bg_2.1.5.jpg", R.drawable.userinfo_bg);
        ImageLoader.display(backgroundImage, "http://static.example/android_res/xxhdpi/userinfo_bg_2.1.5.jpg", R.drawable.userinfo_bg);
        levelIcon = (ImageView) findViewById(R.id.credit_icon);

        // The background image is raised above its siblings first and the title bar after it,
        // which leaves the title bar on top.
        backgroundImage.bringToFront();
        titleBar.bringToFront();

        nameText = (BaseTextView) findViewById(R.id.name_text);
        signText = (BaseTextView) findViewById(R.id.sign_text);

        adviceCountText = (BaseTextView) findViewById(R.id.follow_count_text);
        photoCountText = (BaseTextView) findViewById(R.id.reply_count_text);

        tabTwoInactive = (BaseTextView) findViewById(R.id.tab_two_inactive);

        tabOneActive = (BaseTextView) findViewById(R.id.tab_one_active);
        tabTwoActive = (BaseTextView) findViewById(R.id.tab_two_inactive_2);
        tabTwoActiveCount = (BaseTextView) findViewById(R.id.tab_two_active);

        tabThreeInactive = (BaseTextView) findViewById(R.id.tab_three_inactive);
        tabThreeActive = (BaseTextView) findViewById(R.id.tab_three_active);

        tabFourInactive = (BaseTextView) findViewById(R.id.tab_four_inactive);
        tabFourActive = (BaseTextView) findViewById(R.id.tab_four_active);

        repliesTab = findViewById(R.id.replies_tab);
        repliesTab.setOnClickListener(this);

        tabSixInactive = (BaseTextView) findViewById(R.id.tab_six_inactive);
        tabSixActive = (BaseTextView) findViewById(R.id.tab_six_active);

        questionsTab = findViewById(R.id.questions_tab);
        questionsTab.setOnClickListener(this);

        tabFiveInactive = (BaseTextView) findViewById(R.id.tab_five_inactive);
        tabFiveActive = (BaseTextView) findViewById(R.id.tab_five_active);

        avatarView = (CircleImageView) findViewById(R.id.avatar_image);
        avatarView.setOnClickListener(this);

        followingCountText = (BaseTextView) findViewById(R.id.follow_text);
        blockedCountText = (BaseTextView) findViewById(R.id.block_count_text);
        replyCountText = (BaseTextView) findViewById(R.id.reply_text_count);

        fansListItem = findViewById(R.id.credit_text);
        fansListItem.setOnClickListener(this);

        repliesListItem = findViewById(R.id.block_user_item);
        repliesListItem.setOnClickListener(this);

        followListItem = findViewById(R.id.phone_text_item);
        followListItem.setOnClickListener(this);

        followButton = (BaseTextView) findViewById(R.id.follow_button);

        blockItem = findViewById(R.id.block_item);

        blockOneWeekButton = findViewById(R.id.block_one_week);
        blockOneWeekButton.setOnClickListener(this);

        blockOneMonthButton = findViewById(R.id.block_one_month);
        blockOneMonthButton.setOnClickListener(this);

        blockForeverButton = findViewById(R.id.block_forever);
        blockForeverButton.setOnClickListener(this);

        blockCustomButton = findViewById(R.id.block_custom);
        blockCustomButton.setOnClickListener(this);

        scrollView = (PDScrollView) findViewById(R.id.scroll_view);

        scrollView.setIScrollListener(this);

        // Starting at the top puts onScrollChanged's alpha at 1, so the header begins fully opaque
        // and the title text hidden.
        scrollView.scrollTo(0, 0);

        showLoading();

        updateTabColors(userId);

        loadUserInfo();
    }

    /**
     * Reads scrollY from the scroll view instead of using the callback's arguments. It computes
     * alpha = 1 - scrollY / (header height - title height), which is 1 at the top and 0 once the
     * header has scrolled up by its height less the title bar's.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int headHeight = headerView.getHeight();
        int titleHeight = titleBar.getHeight();

        int scrollY = scrollView.getScrollY();

        // Example: header 600 px and title 100 px give a range of 500. scrollY 250 gives alpha
        // 0.5, title text 0 and header 0.5^1.5 ≈ 0.35. scrollY 475 gives alpha 0.05 and title text
        // 0.95³ ≈ 0.86. scrollY 600 gives alpha -0.2 and falls through to the last branch.
        float alpha = 1.0f - (float) scrollY / (float) (headHeight - titleHeight);

        if (alpha >= 0 && alpha <= 1) {
            float titleviewAlpha = 0;
            // The title text stays fully transparent until alpha drops below 0.1. It then jumps to
            // just above 0.9³ ≈ 0.73 and follows (1 - alpha)³ toward 1.
            if (alpha < 0.1f) {
                titleviewAlpha = (1 - alpha) * (1 - alpha) * (1 - alpha);
            }
            titleBar.getTitleView().setAlpha(titleviewAlpha);
            headerView.setAlpha((float) Math.pow(alpha, 1.5f));

            backgroundImage.setVisibility(View.GONE);
        } else if (alpha > 1) {
            // alpha above 1 means scrollY is negative, so the view is snapped back to the top.
            scrollView.scrollTo(0, 0);
            backgroundImage.setVisibility(View.GONE);
        } else {
            // Past the range the header is fully hidden, the title text fully shown and the
            // background image made visible.
            titleBar.getTitleView().setAlpha(1);
            backgroundImage.setVisibility(View.VISIBLE);

            headerView.setAlpha(0);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 for a missing key, and userId also stays 0 when the intent has no
            // extras.
            userId = bundle.getInt("BUNDLE_UID");
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that ClickHelper reports as a fast double click, so one gesture does not
        // open a screen twice.
        if (ClickHelper.isFastDoubleClick()) {
            return;
        }

        // Every tap is ignored until userModel is set, even taps that only need userId.
        if (userModel == null) {
            return;
        }

        // BUNDLE_TYPE tells the target screens these entries apart. UserListActivity gets 1 here
        // and 0 from followListItem; ReplyListOfUserActivity gets 2 here and 1 from repliesTab.
        if (v == fansListItem) {
            Intent intent = new Intent();
            intent.setClass(this, UserListActivity.class);
            intent.putExtra("BUNDLE_TYPE", 1);
            intent.putExtra("BUNDLE_UID", userId);
            startActivity(intent);
        } else if (v == repliesListItem) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_TYPE", 2);
            intent.setClass(this, ReplyListOfUserActivity.class);
            intent.putExtra("BUNDLE_UID", userId);
            startActivity(intent);
        } else if (v == followListItem) {
            Intent intent = new Intent();
            intent.setClass(this, UserListActivity.class);
            intent.putExtra("BUNDLE_TYPE", 0);
            intent.putExtra("BUNDLE_UID", userId);
            startActivity(intent);

            // After the list opens, FollowDelayedRunnable is posted 200 ms later through
            // RequestExecutor.
            RequestExecutor.getInstance().postDelayed(new FollowDelayedRunnable(this), 200L);
        } else if (v == blockOneWeekButton
                || v == blockOneMonthButton
                || v == blockForeverButton
                || v == blockCustomButton) {
            // block duration: 7 days, 30 days, -1 and -2 for the special types
            int blockType = 0;
            if (v == blockOneWeekButton) {
                blockType = 7;
            } else if (v == blockOneMonthButton) {
                blockType = 30;
            } else if (v == blockForeverButton) {
                blockType = -1;
            } else {
                blockType = -2;
            }

            // Every block button opens the same BlockUserActivity for the shown user; only
            // BUNDLE_BLOCK_TYPE differs.
            Intent intent = new Intent();
            intent.setClass(this, BlockUserActivity.class);
            intent.putExtra("BUNDLE_UID", userId);
            intent.putExtra("BUNDLE_BLOCK_TYPE", blockType);
            startActivity(intent);
        } else if (v == questionsTab) {
            Intent intent = new Intent();
            intent.setClass(this, QuestionListActivity.class);
            intent.putExtra("BUNDLE_UID", userId);
            // questionsTab passes BUNDLE_TYPE 0 along with the shown user id.
            intent.putExtra("BUNDLE_TYPE", 0);
            startActivity(intent);
        } else if (v == repliesTab) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_TYPE", 1);
            intent.setClass(this, ReplyListOfUserActivity.class);
            intent.putExtra("BUNDLE_UID", userId);
            startActivity(intent);
        } else if (avatarView == v) {
            // The avatar opens the album on a one-item list whose source and thumbnail are both
            // the avatar URL, starting at position 0.
            Intent intent = new Intent();
            intent.setClass(UserInfoActivity.this, AlbumActivity.class);
            ArrayList<PicModel> list = new ArrayList<>();
            PicModel picModel = new PicModel();
            picModel.srcLink = userModel.getAvatarUrl();
            picModel.thumbLink = picModel.srcLink;
            list.add(picModel);
            intent.putParcelableArrayListExtra("BUNDLE_PICS", list);
            intent.putExtra("BUNDLE_POSITION", 0);
            startActivity(intent);
        }
    }
}
