/*
 * Renders one list card in either of two modes, chosen by the object passed to setInfo: a user
 * profile or a single trends item. A trends item is either a question with its reply or pictures,
 * or a quan post. For a profile, showExpandedInfo inflates a ViewStub the first time and then
 * calls getData, which fills the profile fields and ends with bindFollowButton to set up the
 * follow button. getData and showExpandedInfo call each other, and the expandedAvatar field
 * decides whether inflation is still pending. Every clickable child shares this view as its
 * listener, and onClick maps the clicked view to an Intent that is started at the end. userModel,
 * trendsModel and the cached pull values are the state kept between these calls.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.ui.ShopLoginDayActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanDetailActivity;
import com.telrivel.peacantdoctor.quan.ui.QuanUserListActivity;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListActivity;
import com.telrivel.peacantdoctor.question.ui.ReplyListOfUserActivity;
import com.telrivel.peacantdoctor.question.widget.CustomRadioGroup;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.FollowRequest;
import com.telrivel.peacantdoctor.user.api.UnfollowRequest;
import com.telrivel.peacantdoctor.user.model.TrendsModel;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.BlockUserActivity;
import com.telrivel.peacantdoctor.user.ui.EditUserInfoActivity;
import com.telrivel.peacantdoctor.user.ui.UserListActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The card holds only the model for the mode set last. Profile views stay null until the expanded
 * stub is inflated, so any profile-only view must be used after showExpandedInfo(true, ...) has
 * run.
 */
public class NewUserCardView extends BaseCardView implements View.OnClickListener {
    private RelativeLayout userInfoLayout;
    private NewUserInfoHeaderView headerView;
    private TextView contentView;
    private TextView moreView;
    private ImageView firstPicView;
    private View picCountHolder;
    private PicModelGridView picGridView;
    private TextView addressView;
    private View picClickArea;
    private UserModel userModel;
    /**
     * Placeholder for the profile section. After inflate(), ViewStub forwards setVisibility to the
     * inflated layout, which is why showExpandedInfo can keep calling setVisibility on it.
     */
    private ViewStub expandedStub;
    /**
     * Also serves as the inflation marker: it is null until the stub has been inflated, and both
     * showExpandedInfo and getData test it for that reason.
     */
    public CircleImageView expandedAvatar;
    private View followingEntry;
    private View fansEntry;
    private View questionEntry;
    private View answerEntry;
    private View replyEntry;
    private View quanEntry;
    public TextView nicknameView;
    private TextView genderView;
    private TextView userAddressView;
    private TextView signatureView;
    private TextView tagView;
    private TextView adoptedView;
    private TextView approvalView;
    private TextView loginDaysView;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView adoptedNumView;
    private TextView questionCountView;
    private TextView replyCountView;
    private TextView quanCountView;
    private TextView followButton;
    private View bottomBar;
    private CustomRadioGroup tagGroup;
    private View adminView;
    private TextView articleEntry;
    private LinearLayout expandedContainer;
    private LinearLayout trendsContainer;
    private View divider;
    /**
     * Set only by setInfo in trends mode. The picture and content click branches in onClick read
     * it, so those views are only useful after a TrendsModel has been bound.
     */
    private TrendsModel trendsModel;
    private CircleImageView trendsAvatar;
    private TextView summaryView;
    private TextView timeView;
    private View blockSevenDaysView;
    private View blockThirtyDaysView;
    private View blockForeverView;
    private View blockPermanentView;
    /**
     * Cached together with pullRatio so setPullState can replay them into headerView once the stub
     * is inflated.
     */
    private int pullStatus;
    private float pullRatio;
    private View shopSignEntry;

    public NewUserCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int height = DensityUtils.getScreenWidth() * 390 / 1125;
    }

    public NewUserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = DensityUtils.getScreenWidth() * 390 / 1125;
    }

    public NewUserCardView(Context context) {
        super(context);
        int width = DensityUtils.getScreenWidth();
        int height = width * 390 / 1125;
    }

    /**
     * Sets the button for one of three states and rebinds itself after a successful request. The
     * states are: the viewed user is the logged-in user, the viewer already follows them, or the
     * viewer does not. followButton is only assigned during stub inflation, so this must run after
     * showExpandedInfo has inflated the stub. getData guarantees that before it calls here.
     */
    private void bindFollowButton() {
        if (userModel == null) {
            return;
        }
        // The own-profile check comes before the follow state, so your own card always shows the
        // edit action, whatever isFollowed returns.
        if (UserManager.getInstance().isCurrentUser(userModel.userId)) {
            followButton.setText("修改资料");
            followButton.setTextColor(getResources().getColor(R.color.cl_base_green));
            followButton.setBackgroundResource(R.drawable.btn_stroke_green_3dp);
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent("peple_click_chg");
                    Intent intent = new Intent();
                    intent.setClass(getBaseActivity(), EditUserInfoActivity.class);
                    getBaseActivity().startActivity(intent);
                }
            });
            return;
        }
        // Followed state. The background and text colour are shared, and isFans only changes the
        // label and the right-hand icon. Tapping sends an unfollow request.
        if (userModel.isFollowed()) {
            followButton.setBackgroundResource(R.drawable.btn_green_3dp_bg);
            followButton.setTextColor(getResources().getColor(R.color.cl_white));
            if (userModel.isFans) {
                followButton.setText("互相关注");
                followButton.setBackgroundResource(R.drawable.btn_green_3dp_bg);
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fans_accord, 0);
            } else {
                followButton.setText("已关注");
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.y_icon, 0);
            }
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops taps that RequestThrottle reports as too rapid, so a double tap does
                    // not send two requests.
                    if (RequestThrottle.isRapidClick()) {
                        return;
                    }
                    Analytics.onEvent("peple_click_feed");
                    final ApiRequest request = new UnfollowRequest();
                    // The id is sent as its decimal string, for example userId 42 becomes "42".
                    request.addParam("uid", userModel.userId + "");
                    // The loading indicator is hidden on both the error path and the message path,
                    // so it cannot remain on screen after either outcome.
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
                            // Only an errNo of 0 changes the model. Any other value leaves the
                            // model and button as they were, and the indicator is still hidden.
                            if (errNo == 0) {
                                userModel.clearFollowed();
                                // Rebinding replaces the click listener, so the next tap sends the
                                // opposite request (follow instead of unfollow).
                                bindFollowButton();
                            }
                            getBaseActivity().hideLoading();
                        }
                    });
                }
            });
        } else {
            // Not-followed state: outlined style with no icon. Tapping sends FollowRequest with
            // the same uid parameter and loading handling as the unfollow path.
            followButton.setBackgroundResource(R.drawable.btn_stoke_green_3dp_bg);
            followButton.setTextColor(getResources().getColor(R.color.cl_base_green));
            followButton.setText("关注");
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RequestThrottle.isRapidClick()) {
                        return;
                    }
                    Analytics.onEvent("peple_click_feed");
                    final ApiRequest request = new FollowRequest();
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
                                // On success the model is marked followed and the button is
                                // rebound. isFans is then read again, so a user who already
                                // follows back gets the mutual label.
                                userModel.setFollowed();
                                bindFollowButton();
                            }
                            getBaseActivity().hideLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Always stores the values. headerView exists only after stub inflation, so calls made before
     * that are remembered and replayed by showExpandedInfo.
     */
    public void setPullState(float pullRatio, int pullStatus) {
        this.pullRatio = pullRatio;
        this.pullStatus = pullStatus;
        if (headerView != null) {
            headerView.updateState(pullRatio, pullStatus);
        }
    }

    @Override
    protected void initViews() {
        // Looks up the views used by both modes. Only the trends views get click listeners here.
        // Profile views live inside the stub and are wired when it is inflated.
        expandedStub = (ViewStub) findView(R.id.subscribed_info_layout_id);
        userInfoLayout = (RelativeLayout) findView(R.id.user_info_layout);
        trendsContainer = (LinearLayout) findView(R.id.new_user_trends_container);
        divider = findView(R.id.divider);
        trendsAvatar = (CircleImageView) findView(R.id.item_more_icon);
        summaryView = (TextView) findView(R.id.trends_summary_view);
        timeView = (TextView) findView(R.id.trends_time_view);
        contentView = (TextView) findView(R.id.trends_question_title);
        contentView.setOnClickListener(this);
        moreView = (TextView) findView(R.id.trends_more_view);
        moreView.setOnClickListener(this);
        firstPicView = (ImageView) findView(R.id.trends_first_pic);
        picCountHolder = findView(R.id.trends_pic_count_holder);
        picGridView = (PicModelGridView) findView(R.id.trends_pics_grid_view);
        // Prepares the grid before any setItems call in setInfo.
        picGridView.setup(6);
        addressView = (TextView) findView(R.id.trends_address_view);
        picClickArea = findView(R.id.trends_pic_click_area);
        picClickArea.setOnClickListener(this);
        trendsContainer.setOnClickListener(this);
    }

    /**
     * toShow false only hides the stub and keeps any inflated views. toShow true inflates once,
     * then rebinds the data and shows the section. myProfile decides whether the bottom bar is
     * hidden.
     */
    public void showExpandedInfo(boolean toShow, boolean myProfile) {
        if (!toShow) {
            expandedStub.setVisibility(View.GONE);
            return;
        }
        // ViewStub.inflate may run only once, because the stub removes itself from its parent. The
        // null avatar limits inflation to the first call.
        if (expandedAvatar == null) {
            expandedStub.inflate();
            expandedAvatar = (CircleImageView) findView(R.id.uc_avatar_view);
            expandedAvatar.setOnClickListener(this);
            expandedAvatar.bringToFront();
            nicknameView = (TextView) findView(R.id.uc_nick_name);
            genderView = (TextView) findView(R.id.uc_gender_view);
            userAddressView = (TextView) findView(R.id.uc_address);
            signatureView = (TextView) findView(R.id.uc_summary);
            tagView = (TextView) findView(R.id.crop_tag_view);
            adoptedView = (TextView) findView(R.id.uc_adopted);
            TextView adoptedTextTv = (TextView) findView(R.id.uc_adopted_txt);
            approvalView = (TextView) findView(R.id.uc_approval);
            loginDaysView = (TextView) findView(R.id.uc_login_day);
            followCountView = (TextView) findView(R.id.uc_follow_count);
            fansCountView = (TextView) findView(R.id.uc_fans_count);
            adoptedNumView = (TextView) findView(R.id.uc_adopted_count);
            questionCountView = (TextView) findView(R.id.uc_question_count);
            replyCountView = (TextView) findView(R.id.uc_reply_count);
            quanCountView = (TextView) findView(R.id.uc_quan_count);
            headerView = (NewUserInfoHeaderView) findView(R.id.uic_avatar_view_holder);
            followButton = (TextView) findView(R.id.uc_user_action_btn);
            bottomBar = findView(R.id.sub_user_profile_bottom_bar);
            shopSignEntry = findView(R.id.shop_sign_txt);
            shopSignEntry.setOnClickListener(this);
            followingEntry = findView(R.id.uc_follow_entry);
            followingEntry.setOnClickListener(this);
            fansEntry = findView(R.id.uc_fans_entry);
            fansEntry.setOnClickListener(this);
            questionEntry = findView(R.id.uc_question_entry);
            questionEntry.setOnClickListener(this);
            answerEntry = findView(R.id.uc_answer_entry);
            answerEntry.setOnClickListener(this);
            replyEntry = findView(R.id.uc_reply_entry);
            replyEntry.setOnClickListener(this);
            quanEntry = findView(R.id.uc_quan_entry);
            quanEntry.setOnClickListener(this);
            adminView = findView(R.id.uc_admin_ll);
            blockSevenDaysView = findView(R.id.block_7_days_btn);
            blockSevenDaysView.setOnClickListener(this);
            blockThirtyDaysView = findView(R.id.block_30_days_btn);
            blockThirtyDaysView.setOnClickListener(this);
            blockForeverView = findView(R.id.unblock_btn);
            blockForeverView.setOnClickListener(this);
            blockPermanentView = findView(R.id.permanent_unblock_btn);
            blockPermanentView.setOnClickListener(this);
            tagGroup = (CustomRadioGroup) findView(R.id.os_crop_rg);
            articleEntry = (TextView) findView(R.id.uc_user_article);
            articleEntry.setOnClickListener(this);
            expandedContainer = (LinearLayout) findView(R.id.user_main_page_fragment);
            // Every profile clickable is registered above, before getData runs, so onClick can
            // match them by reference.
            expandedContainer.setOnClickListener(this);
            // Replays any pull state stored before headerView existed. If setPullState was
            // never called, both values are still 0.
            setPullState(pullRatio, pullStatus);
        }
        // expandedAvatar is already set at this point, so getData binds the fields rather than
        // calling back here. This keeps the two methods from recursing forever.
        getData();
        expandedStub.setVisibility(View.VISIBLE);
        // For example, myProfile true hides the bar. When inflation is triggered from getData,
        // myProfile is always true, so the bar is hidden on that first pass.
        bottomBar.setVisibility(myProfile ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until a UserModel has been set through setInfo. Before the first inflation it
     * delegates to showExpandedInfo(true, true), which inflates the stub and then calls back here.
     * It expects UserManager to return a user model for the admin check and followedCrops to be a
     * list, which may be empty.
     */
    public void getData() {
        if (userModel == null) {
            return;
        }
        if (expandedAvatar == null) {
            // The expanded section is not inflated yet; inflating it binds the data
            showExpandedInfo(true, true);
            return;
        }
        userModel.loadPortrait(expandedAvatar, false, false);
        nicknameView.setText(TextUtils.isEmpty(userModel.name) ? "暂无昵称" : userModel.name);
        // Sex code 1 and code 2 each get their own icon. Any other value, for example 0, falls to
        // the unknown icon.
        if (userModel.sex == 1) {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gender_male, 0);
        } else if (userModel.sex == 2) {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gender_female, 0);
        } else {
            nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gender_unknow, 0);
        }
        genderView.setText(TextUtils.isEmpty(userModel.character) ? "未填写" : userModel.character);
        // Only userType 1 gets kh_icon. Every other value gets dn_icon.
        if (userModel.userType == 1) {
            genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kh_icon, 0, 0, 0);
        } else {
            genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_icon, 0, 0, 0);
        }
        userAddressView.setText(userModel.getAddressText());
        // Signature and tag lines are removed with GONE when empty, so they take no space.
        if (!TextUtils.isEmpty(userModel.express)) {
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setText(userModel.express);
        } else {
            signatureView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userModel.intro)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(userModel.intro);
        } else {
            tagView.setVisibility(View.GONE);
        }
        // The counters are shown as raw decimals through string concatenation. The fans count is
        // later rewritten in formatted form by the fans branch of onClick.
        approvalView.setText(userModel.approval + "");
        loginDaysView.setText(userModel.loginDays + "");
        followCountView.setText(userModel.followCount + "");
        fansCountView.setText(userModel.fansCount + "");
        adoptedNumView.setText(userModel.adoptedNum + "");
        questionCountView.setText(userModel.questionCount + "");
        replyCountView.setText(userModel.replyCount + "");
        quanCountView.setText(userModel.quanCount + "");
        // Admin controls depend on whether the logged-in user is an admin, not on the user being
        // viewed.
        adminView.setVisibility(UserManager.getInstance().getUserModel().isAdmin ? View.VISIBLE : View.GONE);
        String.valueOf(userModel.uStyle);
        // Any positive uStyle shows the article entry, but onClick opens something only for styles
        // 1 and 2. Other positive values show an entry that does nothing when tapped.
        if (userModel.uStyle > 0) {
            articleEntry.setVisibility(View.VISIBLE);
        } else {
            articleEntry.setVisibility(View.GONE);
        }
        adoptedView.setText(userModel.adopted + "");
        List<CropItemModel> crops = userModel.followedCrops;
        // clearOptions runs before addOptions, so rebinding the same card does not add the crop
        // names twice. For example, two followed crops give exactly two options each time.
        if (crops.size() > 0) {
            tagGroup.setVisibility(View.VISIBLE);
            ArrayList<String> options = new ArrayList<String>();
            for (int i = 0, size = crops.size(); i < size; i++) {
                options.add(crops.get(i).name);
            }
            tagGroup.clearOptions();
            tagGroup.addOptions(options);
        } else {
            tagGroup.setVisibility(View.GONE);
        }
        // Runs last because it depends on followButton, which exists only after the inflation
        // handled above.
        bindFollowButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_card_item;
    }

    @Override
    protected String getRefreshLoadingText() {
        return "加载中,请稍后...";
    }

    @Override
    protected String getRefreshNoMoreText() {
        return "暂无更多";
    }

    /**
     * Every registered child routes here. The clicked view is matched by reference, each branch
     * builds an Intent, and the single startActivity at the end launches it. Branches that must
     * not launch, or that launch themselves, return early. Views that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        Intent intent;
        if (v == shopSignEntry) {
            // Not logged in opens login instead. When logged in, the shop entry works only on the
            // card of the logged-in user; other users' cards return without action.
            if (!UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().openLogin();
                return;
            }
            if (UserManager.getInstance().getUserModel().userId != userModel.userId) {
                return;
            }
            intent = new Intent(getBaseActivity(), ShopLoginDayActivity.class);
        } else if (v == followingEntry) {
            intent = new Intent();
            intent.setClass(getBaseActivity(), UserListActivity.class);
            // UserListActivity is opened with BUNDLE_TYPE 1 for the following list and 0 for the
            // fans list, both for the viewed user's id.
            intent.putExtra("BUNDLE_TYPE", 1);
            intent.putExtra("BUNDLE_UID", userModel.userId);
        } else if (v == fansEntry) {
            intent = new Intent();
            intent.setClass(getBaseActivity(), UserListActivity.class);
            intent.putExtra("BUNDLE_TYPE", 0);
            intent.putExtra("BUNDLE_UID", userModel.userId);
            // This branch starts the activity itself and returns. 200 ms after the launch it posts
            // a task to the main handler that replaces the raw fans count from getData with
            // TimeUtils.formatCount of the same value.
            getBaseActivity().startActivity(intent);
            getBaseActivity().pageHelper.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fansCountView.setText(TimeUtils.formatCount(userModel.fansCount));
                }
            }, 200);
            return;
        } else if (v == questionEntry) {
            intent = new Intent();
            intent.setClass(getBaseActivity(), QuestionListActivity.class);
            intent.putExtra("BUNDLE_UID", userModel.userId);
            // QuestionListActivity serves three entries, told apart by BUNDLE_TYPE: 10 for
            // questions, 0 for answers and 11 for the expanded container.
            intent.putExtra("BUNDLE_TYPE", 10);

        } else if (v == answerEntry) {
            intent = new Intent();
            intent.setClass(getBaseActivity(), QuestionListActivity.class);
            intent.putExtra("BUNDLE_UID", userModel.userId);
            intent.putExtra("BUNDLE_TYPE", 0);
        } else if (v == quanEntry) {
            intent = new Intent();
            intent.setClass(getContext(), QuanUserListActivity.class);
            intent.putExtra("BUNDLE_UID", userModel.userId);
        } else if (v == replyEntry) {
            intent = new Intent();
            intent.putExtra("BUNDLE_TYPE", 1);
            intent.setClass(getBaseActivity(), ReplyListOfUserActivity.class);
            intent.putExtra("BUNDLE_UID", userModel.userId);
        } else if (v == expandedContainer) {
            intent = new Intent();
            intent.setClass(getBaseActivity(), QuestionListActivity.class);
            intent.putExtra("BUNDLE_UID", userModel.userId);
            intent.putExtra("BUNDLE_TYPE", 11);
        } else if (v == picClickArea || v == firstPicView) {
            intent = new Intent();
            intent.setClass(getContext(), AlbumActivity.class);
            intent.putParcelableArrayListExtra("BUNDLE_PICS", trendsModel.question.picList());
            intent.putExtra("BUNDLE_POSITION", 0);
        } else if (v == trendsContainer || contentView == v || moreView == v) {
            // itemType 1 opens the question detail by question id. Any other type is treated as a
            // quan post and opens its detail by quan id.
            if (trendsModel.itemType == 1) {
                intent = new Intent();
                intent.putExtra("BUNDLE_QID", trendsModel.question.questionId);
                intent.setClass(getContext(), QuestionDetailListActivity.class);
            } else {
                intent = new Intent();
                intent.setClass(getContext(), QuanDetailActivity.class);
                intent.putExtra("BUNDLE_ID", trendsModel.quan.id);
            }
        } else if (v == expandedAvatar) {
            // The avatar has only a URL, so it is wrapped in a single PicModel, with thumbnail and
            // source set to the same link, so the album viewer can display it at position 0.
            intent = new Intent();
            intent.setClass(getBaseActivity(), AlbumActivity.class);
            ArrayList<PicModel> bundlePics = new ArrayList<PicModel>();
            final PicModel picModel = new PicModel();
            picModel.thumbLink = picModel.srcLink = userModel.getPortraitUrl();
            bundlePics.add(picModel);
            intent.putParcelableArrayListExtra("BUNDLE_PICS", bundlePics);
            intent.putExtra("BUNDLE_POSITION", 0);
        } else if (blockSevenDaysView == v || blockThirtyDaysView == v || blockForeverView == v || blockPermanentView == v) {
            // Block duration in days; negative values are special block types
            int blockType = 0;
            // The four block buttons map to 7, 30, -1 for unblock_btn and -2 for
            // permanent_unblock_btn. BlockUserActivity receives the value together with the user
            // id.
            if (v == blockSevenDaysView) {
                blockType = 7;
            } else if (v == blockThirtyDaysView) {
                blockType = 30;
            } else if (v == blockForeverView) {
                blockType = -1;
            } else if (v == blockPermanentView) {
                blockType = -2;
            }
            intent = new Intent();
            intent.setClass(getBaseActivity(), BlockUserActivity.class);
            intent.putExtra("BUNDLE_UID", userModel.userId);
            intent.putExtra("BUNDLE_BLOCK_TYPE", blockType);
        } else if (articleEntry == v) {
            // Style 1 opens the article with id uaid. Style 2 opens uStyleUrl in the web view. Any
            // other style returns without launching.
            switch (userModel.uStyle) {
                case 1:
                    intent = new Intent();
                    intent.setClass(getBaseActivity(), ArticleDetailActivity.class);
                    intent.putExtra("id", userModel.uaid);
                    break;
                case 2:
                    intent = new Intent();
                    intent.setClass(getBaseActivity(), NongysWebViewActivity.class);
                    intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", userModel.uStyleUrl);
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        // Shared launch point for every branch that did not return early.
        getBaseActivity().startActivity(intent);
    }

    /**
     * Picks the mode from the runtime type, and any other object leaves the card unchanged. A
     * UserModel is only stored and its layout shown; its fields are bound later by
     * showExpandedInfo and getData. A TrendsModel is bound completely here.
     */
    @Override
    public void setInfo(Object info) {
        if (info instanceof UserModel) {
            userModel = (UserModel) info;
            userInfoLayout.setVisibility(View.VISIBLE);
            trendsContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (info instanceof TrendsModel) {
            trendsModel = (TrendsModel) info;
            userInfoLayout.setVisibility(View.GONE);
            trendsContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // Joins the author's name and the item's type title with two spaces between them.
            summaryView.setText(trendsModel.user.name + "  " + trendsModel.typeTitle);
            // An empty create time or an empty haunt is replaced by a placeholder text, so neither
            // line is ever blank.
            timeView.setText(TextUtils.isEmpty(trendsModel.getCreateTimeText()) ? "暂无时间" : trendsModel.getCreateTimeText());
            addressView.setText(TextUtils.isEmpty(trendsModel.user.haunt) ? "暂无地址" : trendsModel.user.haunt);
            trendsModel.user.loadPortrait(trendsAvatar, false, false);
            // Question trends never use the grid. A non-empty reply shows the question title with
            // the reply text below it and no picture. Without a reply, the layout depends on
            // whether the question has pictures.
            if (trendsModel.itemType == 1) {
                picGridView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(trendsModel.reply.content)) {
                    picClickArea.setVisibility(View.GONE);
                    moreView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    // LinkMovementMethod makes link spans in the text respond to taps.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    moreView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentView.setText(trendsModel.question.getTitle());
                    moreView.setText(trendsModel.reply.getContentText());
                } else {
                    moreView.setVisibility(View.GONE);
                    // Shows the first picture. The count badge appears only when there is more
                    // than one, for example 3 pictures show the badge and 1 hides it.
                    if (trendsModel.question.pics != null && trendsModel.question.pics.size() > 0) {
                        picClickArea.setVisibility(View.VISIBLE);
                        firstPicView.setOnClickListener(this);
                        picClickArea.setOnClickListener(this);
                        picCountHolder.setVisibility(trendsModel.question.pics.size() > 1 ? View.VISIBLE : View.GONE);
                        ImageLoader.loadImageDefault(firstPicView, trendsModel.question.pics.get(0));
                        // With a picture present, an empty summary makes the content INVISIBLE,
                        // which keeps its space next to the image. The no-picture branch below
                        // uses GONE instead. Both branches test summary but display getTitle.
                        if (TextUtils.isEmpty(trendsModel.question.summary)) {
                            contentView.setVisibility(View.INVISIBLE);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setMovementMethod(LinkMovementMethod.getInstance());
                            contentView.setText(trendsModel.question.getTitle());
                        }
                    } else {
                        picClickArea.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(trendsModel.question.summary)) {
                            contentView.setVisibility(View.GONE);
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setMovementMethod(LinkMovementMethod.getInstance());
                            contentView.setText(trendsModel.question.getTitle());
                        }
                    }
                }
            } else {
                // Quan trends show neither the reply text nor the single-picture area. The quan
                // address replaces the user haunt set just above.
                moreView.setVisibility(View.GONE);
                picClickArea.setVisibility(View.GONE);
                addressView.setText(TextUtils.isEmpty(trendsModel.quan.getAddr()) ? "暂无地址" : trendsModel.quan.getAddr());
                // The grid appears only when picUrls has entries, and it is filled from getPics.
                if (trendsModel.quan.picUrls != null && trendsModel.quan.picUrls.size() > 0) {
                    picGridView.setVisibility(View.VISIBLE);
                    picGridView.setItems(trendsModel.quan.getPics());
                } else {
                    picGridView.setVisibility(View.GONE);
                }
                // The quan content is always shown, even when it is empty.
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(trendsModel.quan.content);
            }
        }
    }

}
