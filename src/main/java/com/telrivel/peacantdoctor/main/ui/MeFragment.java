/*
 * Renders the user's profile tab: name, avatar, expert and shop labels, and red dots for messages,
 * invites and events, and sends each entry's tap to a screen. The data comes from UserManager, the
 * cached push-message model and a shop status request. initViews binds the views and renders once;
 * onVisible renders again and rechecks messages on each visit, and pull-to-refresh fetches user
 * info first. The rendering and the click handler share shopStatus and user, which the handler
 * uses to choose the shop and expert screens.
 */
package com.telrivel.peacantdoctor.main.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.StatusCodeRequest;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullScrollView;
import com.telrivel.peacantdoctor.eshop.ui.ScoreDetailActivity;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.share.YaoqingActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailEditActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopInfoCreateActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.ExpertInfoActivity;
import com.telrivel.peacantdoctor.user.ui.FavoActivity;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.user.ui.SettingActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitExpertInfoActivity;
import com.telrivel.peacantdoctor.user.ui.SubmitHuoDongActivity;
import com.telrivel.peacantdoctor.user.ui.UserAskReplyActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    private PullScrollView scrollView;

    private TextView nameText;

    private CircleImageView avatar;

    private View avatarEntry;

    private View msgEntry;

    private View msgRedDot;

    private View answersEntry;

    private View favoritesEntry;

    private View scoreEntry;

    private View settingsEntry;

    private View yaoqingRedDot;

    private View yaoqingEntry;

    private View huodongEntry;

    private View resAppEntry;

    private View huodongSubmitEntry;

    private View huodongRedDot;

    private TextView applyExpertText;

    private TextView shopText;

    // Shop status from the server; -1 until the request has answered
    private int shopStatus = -1;

    /**
     * Starts as an empty model, so user is not null before the first render; refreshUserInfo
     * replaces it with the manager's current model, which it then checks for null.
     */
    private UserModel user = new UserModel();

    public static MeFragment newInstance(Context context) {
        MeFragment f = new MeFragment();
        f.onContextReady(context);
        return f;
    }

    /**
     * Only onRefresh does any work. It refetches user info, re-renders, then stops the refresh
     * indicator. The other callbacks do nothing.
     */
    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {
            // Renders again inside the callback given to fetchUserInfo, then ends the pull
            // indicator.
            UserManager.getInstance().fetchUserInfo(new Runnable() {
                @Override
                public void run() {
                    refreshUserInfo();
                    scrollView.setRefreshing(false);
                }
            }, getActivityHelper());
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int state) {

        }
    };

    /**
     * Re-renders from UserManager on init and on every visit. The shop status request runs only
     * when logged in, so for guests shopStatus keeps its previous value.
     */
    private void refreshUserInfo() {
        user = UserManager.getInstance().getUserModel();
        // A null model ends the render early and leaves the views as they were; onClick checks
        // user for null again before using it.
        if (user == null) {
            return;
        }

        if (UserManager.getInstance().isLoggedIn()) {
            StatusCodeRequest request = new StatusCodeRequest();
            // Each call sends a new request, so every visit to the tab issues one more status
            // request.
            getBaseActivity().pageHelper.request(request, new ApiResponse() {
                @Override
                public void showMessage(String msg, boolean isFromCache) {
                    super.showMessage(msg, isFromCache);
                    // The label relies on shopStatus as written by parseBody, and changes only
                    // when errNo is 0.
                    if (errNo == 0) {
                        shopText.setText(shopStatus == 0 ? "申请农资店" : "我的农资店");
                    }
                }

                @Override
                public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                    super.parseBody(body, fromCache);
                    // A missing status field counts as 0, which sends both the label and the tap
                    // to shop creation; a missing sid likewise stores 0 as the shop id.
                    shopStatus = body.optInt("status", 0);
                    UserManager.getInstance().setUserShopId(body.optInt("sid", 0));
                }

            });
        }
        ImageLoader.loadImageWithPlaceholder(avatar, user.getPortraitUrl(), R.drawable.icon_dole);
        avatar.setOnClickListener(this);
        nameText.setText(user.name);
        // The expert label follows hasUserType, while onClick chooses its screen from
        // user.hasExpert, a separate field.
        if (UserManager.getInstance().getUserModel().hasUserType()) {
            applyExpertText.setText("我的专家信息");
        } else {
            applyExpertText.setText("申请专家");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews() {
        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.base_title_bar);
        titleBar.applyStatusBar(getActivity());
        titleBar.setTitle(getString(R.string.title_me));
        titleBar.hideSubmitButton();
        titleBar.hideBackButton();
        scrollView = (PullScrollView) findView(R.id.pull_scroll_view);
        scrollView.setOnVerticalRefreshListener(refreshListener);
        nameText = (TextView) findView(R.id.tv_name);
        avatar = (CircleImageView) findView(R.id.civ_portrait);
        avatar.setOnClickListener(this);
        answersEntry = findView(R.id.iv_answers);
        answersEntry.setOnClickListener(this);
        favoritesEntry = findView(R.id.iv_favorites);
        favoritesEntry.setOnClickListener(this);
        scoreEntry = findView(R.id.iv_score);
        scoreEntry.setOnClickListener(this);
        settingsEntry = findView(R.id.iv_settings);
        settingsEntry.setOnClickListener(this);
        msgEntry = findView(R.id.msg_entry);
        msgRedDot = findView(R.id.msg_red_dot);
        msgEntry.setOnClickListener(this);
        yaoqingEntry = findView(R.id.iv_yaoqing);
        yaoqingEntry.setOnClickListener(this);
        yaoqingRedDot = findView(R.id.iv_yaoqing_red_dot);
        resAppEntry = findView(R.id.iv_res_app);
        resAppEntry.setOnClickListener(this);
        huodongSubmitEntry = findView(R.id.iv_huodong_submit);
        huodongSubmitEntry.setOnClickListener(this);
        huodongEntry = findView(R.id.iv_huodong);
        huodongEntry.setOnClickListener(this);
        huodongRedDot = findView(R.id.iv_huodong_red_dot);
        avatarEntry = findView(R.id.v_avatar_entry);
        avatarEntry.setOnClickListener(this);
        applyExpertText = (TextView) findView(R.id.apply_expert_text);
        applyExpertText.setOnClickListener(this);
        shopText = (TextView) findView(R.id.apply_shop_text);
        shopText.setOnClickListener(this);

        // Renders at once; onVisible repeats this and also sets the message dot, which is not set
        // here.
        refreshUserInfo();
        // The event dot is worked out only here and cleared by markHuodongRead, so later visits do
        // not recheck it.
        refreshHuodongRedDot();
        getBaseActivity().showViewUnlessDismissed("KEY_GUIDE_YAOQING_REDICON", yaoqingRedDot);

    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshUserInfo();
        refreshMsgRedDot();
    }

    /**
     * Stores the event id under a key separate from the one MainTabIndicator uses, so opening an
     * event here does not clear the tab bar's mine dot.
     */
    public void markHuodongRead() {
        PreferenceStore.getInstance().putInt("KEY_GUIDE_HUODONG_REDICON_ID",
                UserManager.getInstance().getEventModel().id);
        huodongRedDot.setVisibility(View.GONE);
    }

    public void refreshHuodongRedDot() {
        int id =
                PreferenceStore.getInstance().getInt("KEY_GUIDE_HUODONG_REDICON_ID",
                        0);
        // Visible only for a real event (id not 0) whose id is not yet stored as read: stored 0
        // with event 5 shows the dot, and stored 5 hides it.
        huodongRedDot
                .setVisibility(UserManager.getInstance().getEventModel().id != 0
                        && id != UserManager.getInstance().getEventModel().id ? View.VISIBLE
                        : View.GONE);
    }

    public void refreshMsgRedDot() {
        ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(),
                getBaseActivity().pageHelper.getMainHandler(), new ObjectCache.ResultCallback<PushMsgModel>() {

                    @Override
                    public void onResult(PushMsgModel result) {
                        // Runs through the main handler, so the dot view can be changed directly.
                        msgRedDot.setVisibility(result.hasMsg() ? View.VISIBLE : View.GONE);
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // The two event entries start their screens themselves, so they skip the shared intent
        // path below.
        if (v == huodongEntry) {
            Analytics.onEvent("peple_click_activity");
            markHuodongRead();
            SubmitHuoDongActivity.start(getBaseActivity());
        } else if (v == huodongSubmitEntry) {
            markHuodongRead();
            SubmitHuoDongActivity.startForInvite(getBaseActivity());
        } else {
            // Branches that fill i fall through to the single startActivity at the end; branches
            // with guards start their own screen and return.
            Intent i = null;
            if (v == answersEntry) {
                Analytics.onEvent("peple_click_answers");
                i = new Intent();
                i.setClass(getBaseActivity(), UserAskReplyActivity.class);
            } else if (v == avatarEntry || v == avatar) {
                Analytics.onEvent("me_click_avatar");
                i = new Intent();
                i.setClass(getBaseActivity(), NewUserInfoActivity.class);
                i.putExtra("BUNDLE_UID", UserManager.getInstance().getUserModel().userId);
            } else if (v == resAppEntry) {
                Analytics.onEvent("peple_click_res_app");
                i = new Intent();
                i.setClass(getActivity(), NongysWebViewActivity.class);
                i.putExtra("BUNDLE_COMMON_WEBVIEW_URL",
                        "http://www.appmaker.example/h5/apprecommend");
            } else if (v == favoritesEntry) {
                Analytics.onEvent("peple_click_favs");
                i = new Intent();
                i.setClass(getBaseActivity(), FavoActivity.class);
            } else if (v == scoreEntry) {
                i = new Intent();
                i.setClass(getBaseActivity(), ScoreDetailActivity.class);
            } else if (v == msgEntry) {
                Analytics.onEvent("peple_click_msg");
                i = new Intent();
                i.setClass(getActivity(), MsgListActivity.class);
            } else if (v == settingsEntry) {
                Analytics.onEvent("peple_click_set");
                i = new Intent();
                i.setClass(getBaseActivity(), SettingActivity.class);
            } else if (v == yaoqingEntry) {
                Analytics.onEvent("peple_click_res");
                getBaseActivity()
                        .hideViewOnce("KEY_GUIDE_YAOQING_REDICON", yaoqingRedDot);
                i = new Intent();
                i.setClass(getBaseActivity(), YaoqingActivity.class);
            } else if (v == applyExpertText) {
                Analytics.onEvent("peple_click_apply");
                // The guards run in order, login, then phone binding, then a loaded user model,
                // and the first that fails ends the tap.
                if (!UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().openLogin();
                    return;
                }
                if (UserManager.getInstance().isPhoneUnbound()) {
                    UserManager.getInstance().openBindPhone();
                    return;
                }
                if (user == null) {
                    return;
                }
                i = new Intent();
                // hasExpert chooses between viewing existing expert info and submitting a new
                // application.
                i.setClass(getBaseActivity(), user.hasExpert ? ExpertInfoActivity.class
                        : SubmitExpertInfoActivity.class);
                getBaseActivity().startActivity(i);
                return;
            } else if (v == shopText) {
                if (!UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().openLogin();
                    return;
                }

                // -1 means the status request has not answered, so a toast asks the user to wait;
                // 0 opens shop creation, and any other value opens editing of the existing shop.
                if (shopStatus == -1) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("您的手机网络较差，正在加载~~");
                    toast.show();
                    return;
                } else if (shopStatus == 0) {
                    i = new Intent();
                    i.setClass(getBaseActivity(), ShopInfoCreateActivity.class);

                } else {
                    i = new Intent();
                    i.setClass(getBaseActivity(), ShopDetailEditActivity.class);
                }
                getBaseActivity().startActivity(i);
                return;
            } else {
                // A view without a branch here does nothing when tapped.
                return;
            }
            // Starts the screen through the fragment's own startActivity, unlike the branches
            // above that go through the activity.
            startActivity(i);
        }
    }
}
