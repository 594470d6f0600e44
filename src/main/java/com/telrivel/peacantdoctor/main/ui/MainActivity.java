/*
 * Hosts the app's main tabbed screen: a pager that cannot be swiped, kept in step with a tab
 * indicator, plus a central quick-ask button and a message entry with a red dot. onCreate starts a
 * location request that stops after its first fix, registers two broadcast receivers and the
 * EventBus subscriber, and may show the privacy dialog; onDestroy removes these registrations.
 * onResume requests the entrance config until one response has been parsed and a session id
 * exists, then refreshes the tab and message red dots. The user's spExpert and spUser flags from
 * UserManager decide the quick-ask menu items, the message screen and red-dot source, and whether
 * the pending-question overlay is refreshed. Three question checks share CurrentQuestionRequest
 * and differ only in their checktype value and in the screen each question status leads to.
 */
package com.telrivel.peacantdoctor.main.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ChatStateManager;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.baidumap.PDLocationListener;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.PrivacyPolicyDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.net.CurrentQuestionRequest;
import com.telrivel.peacantdoctor.push.PushManager;
import com.telrivel.peacantdoctor.msg.ui.MsgListActivity;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.push.ui.MsgCountPushReceiver;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.push.ui.SpQuestionPushReceiver;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.ui.DialogueListActivity;
import com.telrivel.peacantdoctor.question.ui.EvaluateActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionPoolActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionDetailActivity;
import com.telrivel.peacantdoctor.question.ui.SpSubmitQuestionActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitQuestionContentActivity;
import com.telrivel.peacantdoctor.question.widget.QuickAskView;
import com.telrivel.peacantdoctor.update.StartupHelper;
import com.telrivel.peacantdoctor.update.UpdateChecker;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.EntranceRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.ScoreRuleDialog;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.PermissionHelper;
import com.telrivel.peacantdoctor.utils.QuickAskHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several requests go through pageHelper from the base class, and their callbacks change this
 * activity's views.
 */
public class MainActivity extends BaseActivity {

    private PDViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private MainTabIndicator tabIndicator;
    private QuickAskView quickAskView;

    private View msgRedDot;

    private PrivacyPolicyDialog privacyDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy. Because the field is final and created
     * with the activity, both calls use the same instance.
     */
    private final MsgCountPushReceiver msgCountReceiver = new MsgCountPushReceiver();
    /**
     * Set to true only inside the entrance response's parseBody. While it is false, every onResume
     * sends the entrance request again.
     */
    private boolean configLoaded = false;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds. Because it starts
     * at 0, the first press always falls outside the 2000 ms window and shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Makes the update check run once per activity instance, even though the entrance response's
     * showMessage can run on every resume.
     */
    private boolean guideShown = false;
    private SpQuestionPushReceiver questionPushReceiver = new SpQuestionPushReceiver();

    /**
     * Created in onCreate and null until then, which is why stopLocation checks it.
     */
    private LocationClient locationClient;
    /**
     * The location itself is not used here. The first callback stops the client, so the one-second
     * scan span yields only a single fix.
     */
    private PDLocationListener<MainActivity> locationListener = new PDLocationListener<MainActivity>(this) {

        @Override
        public void handleLocation(WeakReference<MainActivity> weakReference, BDLocation location) {
            // stopLocation stops the client and also unregisters this listener.
            weakReference.get().stopLocation();
        }
    };

    /**
     * Left empty, so calls to this hook on this activity do nothing.
     */
    @Override
    public void setExitAnimation(int enter, int exit) {

    }

    /**
     * Left empty, so calls to this hook on this activity do nothing.
     */
    @Override
    public void setEnterAnimation(int enter, int exit) {

    }

    /**
     * Sets the layout, wires the pager to the indicator and the quick-ask button, and checks
     * whether the user profile is complete.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.main_tab_activity);

        quickAskView = (QuickAskView) findViewById(R.id.quickAskView);

        viewPager = (PDViewPager) findViewById(R.id.view_pager);
        // Pages up to four away from the current one stay attached, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setTransitionEffect(PDViewPager.TransitionEffect.Standard);
        // With swiping disabled, pages change only through the tab indicator or setCurrentItem
        // calls such as the one in questionMainRefreshEvent.
        viewPager.setPagingEnabled(false);
        viewPager.setFadeEnabled(false);
        tabIndicator = (MainTabIndicator) findViewById(R.id.tab_indicator);
        pagerAdapter = new MainPagerAdapter(MainActivity.this, getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator.setViewPager(viewPager);
        // Syncs the indicator with the starting page, because the change listener below only fires
        // on later selections.
        tabIndicator.updateTabs(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Also fires for setCurrentItem calls made in code, so the indicator follows those
                // page changes too.
                tabIndicator.updateTabs(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabIndicator.setQuickClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is opened first, then the click is reported to QuickAskHelper.
                showQuickAskMenu();
                QuickAskHelper.onQuickAskClicked();
            }
        });

        // The return value is ignored here. In the menu listeners, a true result stops the action.
        UserManager.getInstance().checkUserInfoComplete(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application instance rather than this activity as the client's context.
        locationClient = new LocationClient(PDApplication.getInstance());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms until stopLocation runs, which the listener does on the
        // first callback.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        registerReceiver(msgCountReceiver, new IntentFilter("PUSH_MSGCOUNT_REFRSH_UI_ACTION"));
        // Needed for the @Subscribe method questionMainRefreshEvent. It must stay paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        registerReceiver(questionPushReceiver,new IntentFilter("PUSH_SPCHAT_ACTION"));
        // Looks up views from the content layout, so the layout must already be set at this point.
        initMsgEntry();
        PermissionHelper.getInstance().checkPermissions(this);
        PushOverlayHelper.getInstance().requestOverlayPermission(this);
        // Only sends a request for spUser users. For others the call does nothing.
        refreshPushQuestion();

        // The flag defaults to false, so the privacy dialog is shown on each creation until true
        // has been stored under that key.
        if (!PreferenceStore.getInstance().getBoolean("KEY_PrivacyPolicyYes",false)) {
            privacyDialog = new PrivacyPolicyDialog(MainActivity.this);
            privacyDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate, so no broadcasts or events reach the activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(msgCountReceiver);
        unregisterReceiver(questionPushReceiver);
        // Stops location again in case no fix arrived before the activity was destroyed.
        stopLocation();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // If handleBackKey consumes the event, the double-press exit logic below is skipped.
        if (handleBackKey(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms shows the toast and records that time. A second press
            // at 11,500 ms (1,500 ms later) exits. A second press at 12,500 ms (2,500 ms later)
            // shows the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                finish(); // 退出主页面
                // Finishes this screen first, then asks the application to exit.
                PDApplication.getInstance().exitApp();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            // The back key is always consumed here, so super.onKeyUp never receives it.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The request is sent if either check fails. For example, configLoaded is true but the
        // session id is empty still triggers a new request.
        if (!configLoaded || TextUtils.isEmpty(UserManager.getInstance().getNongySid())) {
            pageHelper.request(new EntranceRequest(), new ApiResponse() {

                // Runs once the entrance response is handled. The guides are attempted on every
                // response, but the update check runs only once.
                @Override
                public void showMessage(String message, boolean isFromCache) {
                    super.showMessage(message, isFromCache);
                    if (!guideShown) {
                        guideShown = true;
                        UpdateChecker.checkUpdate(MainActivity.this);
                    }
                    showGuides();
                }

                @Override
                public void parseBody(JSONObject obj, boolean fromCache) throws JSONException {
                    super.parseBody(obj, fromCache);

                    // Set before the fields are read, so once a body reaches this point, later
                    // resumes skip the request as long as a session id exists.
                    configLoaded = true;
                    // Missing keys fall back to an empty token and to the fixed default URLs given
                    // here.
                    UserManager.getInstance().setToken(obj.optString("token", ""));
                    UserManager.getInstance().setUrl(obj.optString("downloadUrl", "http://www.farm-helper.example"));
                    UserManager.getInstance().setUpdateUrl(obj.optString("adu", "http://www.farm-helper.example"));
                    UserManager.getInstance().setAppVersion(Integer.parseInt(obj.optString("ver")));
                    UserManager.getInstance().setAppContent(obj.optString("ver_content"));
                    UserManager.getInstance().updateEventModel(obj.optJSONObject("event"));
                    // Stores the whole response body as the user info, not just the fields
                    // extracted above.
                    UserManager.getInstance().writeUserInfo(obj.toString());
                    // Passes the full response so the startup helper can pick out what it needs
                    // for the next launch.
                    StartupHelper.downloadNextStartUp(obj);
                }
            });
        }

        // Runs on every resume, whether or not the entrance request was sent.
        refreshTabs();
        loadPushMessage();

        // Rebinds push aliases each time the screen resumes.
        PushManager.getInstance().bindAliases();

        super.onResume();
    }

    /**
     * Runs when an EmptyEventOne is posted. With EventBus's default thread mode, it runs on the
     * thread that posts the event, and it changes views.
     */
    @Subscribe
    public void questionMainRefreshEvent(EmptyEventOne eventOne) {
        PushOverlayHelper.getInstance().requestOverlayPermission(this);
        UserManager.getInstance().checkUserInfoComplete(this);
        UserModel userModel = UserManager.getInstance().getUserModel();
        // Users with neither flag lose the overlay, and spUser users get it refreshed. A user who
        // is only spExpert gets neither action.
        if (!userModel.spExpert && !userModel.spUser) {
            PushOverlayHelper.getInstance().dismissWindow();
        } else if(userModel.spUser) {
            refreshPushQuestion();
        }

        // Jumps to the first page without animation and syncs the indicator explicitly.
        viewPager.setCurrentItem(0,false);
        tabIndicator.updateTabs(0);
        String balance = userModel.score + "";
        // The score-rule dialog replaces the guides only for a logged-in id with a positive score.
        // For example, a score of 0 shows the guides instead.
        if (userModel.userId != 0 && userModel.score > 0) {
            showUserGuide();
        } else {
            showGuides();
        }
    }

    /**
     * Chains two tooltip steps. Each step's createTarget returns null once its preference flag is
     * false, and onTargetResult clears that flag after a target existed, so each guide appears at
     * most once per stored key.
     */
    private void showGuides() {
        TipStep featuredStep = new TipStep() {

            @Override
            public void onTargetResult(boolean has) {
                super.onTargetResult(has);
                if (has) {
                    // Clears the flag only when a target was found, so a guide that had no target
                    // is tried again next time.
                    PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_JIGNXUAN", false);
                }
            }

            @Override
            protected TipTarget createTarget() {
                if(PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_JIGNXUAN", true)) {
                    // Points at item 1 of the question fragment's tab view.
                    return new TipTarget(pagerAdapter.findQuestionFragment().tabView.getItemView(1), "精选在这儿");
                }
                return null;
            }
        };

        TipStep purchaseStep = new TipStep() {

            @Override
            public void onTargetResult(boolean has) {
                super.onTargetResult(has);
                if (has) {
                    // Checks the roles in the same order as createTarget, so the key cleared is
                    // the same key that was checked.
                    if(UserManager.getInstance().getUserModel().isTdRoleOne()) {
                        PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_DAIGOU", false);
                    } else if(UserManager.getInstance().getUserModel().isTdRoleTwo()) {
                        PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_HEYUEDIAN", false);
                    } else {
                        PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_ZHIFUJING", false);
                    }
                }
            }

            @Override
            protected TipTarget createTarget() {
                // One of three preference keys and labels is chosen by role, all pointing at the
                // same store tab.
                if(UserManager.getInstance().getUserModel().isTdRoleOne()){
                    if(PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_DAIGOU", true)) {
                        return new TipTarget(tabIndicator.tabStore, "特约专家买农资换到这儿了");
                    }
                }else if(UserManager.getInstance().getUserModel().isTdRoleTwo()){
                    if(PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_HEYUEDIAN", true)) {
                        return new TipTarget(tabIndicator.tabStore, "我的合约店换到这儿了");
                    }
                }else{
                    if(PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_ZHIFUJING", true)) {
                        return new TipTarget(tabIndicator.tabStore, "致富经在这儿");
                    }
                }
                return null;
            }
        };

        // The purchase step follows the featured step in the chain. Showing starts from the
        // featured step.
        featuredStep.append(purchaseStep);

        featuredStep.show(MainActivity.this);
    }

    /**
     * Sends users who are not logged in to login. Users with neither special flag go straight to
     * the question form. Everyone else gets a menu built from their flags.
     */
    private void showQuickAskMenu() {
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            return;
        }
        final UserModel user = UserManager.getInstance().getUserModel();
        Analytics.onEvent("ask_click");
        if(user.spExpert || user.spUser){

            // The same view is reused on every click, so it is reset before new items are set up.
            quickAskView.reset();

            View.OnClickListener askCommonListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only when checkUserInfoComplete returns false. A true result leaves the
                    // menu open and starts nothing.
                    if(!UserManager.getInstance().checkUserInfoComplete(MainActivity.this)){
                        //普通提问
                        Analytics.onEvent("ask_common_click");
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, SubmitQuestionContentActivity.class);
                        startActivity(intent);
                        quickAskView.hide(true);
                    }
                }
            };

            View.OnClickListener hotlineListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!UserManager.getInstance().checkUserInfoComplete(MainActivity.this)){
                        //问特约专家
                        Analytics.onEvent("ask_common_click_expert");
                        askExpert();
                    }
                }
            };

            View.OnClickListener answerListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!UserManager.getInstance().checkUserInfoComplete(MainActivity.this)) {
                        //抢答
                        openQuestionPool();
                    }
                }
            };

            // Hides the quick-button container while the menu is showing and restores it when the
            // menu hides. It is set only on the menus that include the special-expert item.
            QuickAskView.QuickAskCallback quickAskCallback = new QuickAskView.QuickAskCallback() {
                @Override
                public void onShowing() {
                    //显示
                    findViewById(R.id.layQuickParent).setVisibility(View.GONE);
                }

                @Override
                public void onHidden() {
                    //消失
                    findViewById(R.id.layQuickParent).setVisibility(View.VISIBLE);
                }
            };

            // spExpert adds the grab item and spUser adds the special-expert item. Three items use
            // a wider first pair of setup arguments (-55, 55) than two items (-40, 40).
            boolean grabEnabled = user.spExpert;
            boolean specialAskEnabled = user.spUser;

            if(grabEnabled){
                if(!specialAskEnabled){
                    quickAskView.setup(-40, 40, 120, 8,
                            new QuickAskView.MenuItem(R.drawable.ic_quick_general,
                                    "普通提问",
                                    askCommonListener),
                            new QuickAskView.MenuItem(R.drawable.ic_quick_grub,
                                    "抢答",
                                    answerListener));
                }else{
                    quickAskView.setup(-55, 55, 120, 8,
                            new QuickAskView.MenuItem(R.drawable.ic_quick_hotline,
                                    "问特约专家",
                                    hotlineListener),
                            new QuickAskView.MenuItem(R.drawable.ic_quick_general,
                                    "普通提问",
                                    askCommonListener),
                            new QuickAskView.MenuItem(R.drawable.ic_quick_grub,
                                    "抢答",
                                    answerListener));
                    quickAskView.setQuickAskCallback(quickAskCallback);
                }
            }else{
                if(!specialAskEnabled){
                    quickAskView.setup(0, 0, 120, 8, new QuickAskView.MenuItem(R.drawable.ic_quick_general,
                            "普通提问",
                            askCommonListener));
                }else{
                    quickAskView.setup(-40, 40, 120, 8,
                            new QuickAskView.MenuItem(R.drawable.ic_quick_hotline,
                                    "问特约专家",
                                    hotlineListener),
                            new QuickAskView.MenuItem(R.drawable.ic_quick_general,
                                    "普通提问",
                                    askCommonListener));
                    quickAskView.setQuickAskCallback(quickAskCallback);
                }
            }
            // The menu is shown only after setup, whichever branch configured it.
            quickAskView.show();
        }else{
            // Plain users have no menu and open the question form directly, without the profile
            // check the menu items perform.
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, SubmitQuestionContentActivity.class);
            startActivity(intent);
        }
    }

    private void showUserGuide() {

        ScoreRuleDialog dialog = new ScoreRuleDialog(MainActivity.this);
        dialog.show();
    }

    /**
     * Wires the message entry and offsets it below a notch.
     */
    private void initMsgEntry() {
        View entry = findViewById(R.id.message_hall_container);
        msgRedDot = findViewById(R.id.msg_red_dot);
        entry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(UserManager.getInstance().isLoggedIn()) {
                    UserModel user = UserManager.getInstance().getUserModel();
                    Intent intent;
                    // Special users open the dialogue list, and others open the message list. Only
                    // the special path logs an analytics event.
                    if(user.spExpert || user.spUser){
                        Analytics.onEvent("home_msg_click");
                        intent = new Intent(MainActivity.this, DialogueListActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, MsgListActivity.class);
                    }
                    startActivity(intent);
                } else {
                    UserManager.getInstance().openLogin();
                }
            }
        });

        // 以下是根据刘海屏幕位置进行顶部边距设定
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entry.getLayoutParams();
        // Example: a 72 px status bar with 2 dp = 6 px gives a 78 px margin on a notched screen,
        // and 6 px otherwise.
        params.topMargin = DensityUtils.hasNotch(this) ? DensityUtils.getStatusBarHeight() + DensityUtils.dpToPx(2f) : DensityUtils.dpToPx(2f);
        entry.setLayoutParams(params);
    }

    /**
     * Asks the server about the user's current special question (checktype 0) and routes to the
     * screen its status needs.
     */
    private void askExpert() {
        ApiRequest request = new CurrentQuestionRequest();
        request.addParam("checktype", "0");//1进入抢答厅判断，2推送判断
        pageHelper.request(request, new ApiResponse() {

            // Filled by parseBody and then read in showMessage. If no body is parsed, it keeps its
            // freshly constructed values.
            QuestionModel question = new QuestionModel();

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                // errNo is inherited from ApiResponse. Any nonzero value skips routing and leaves
                // the menu open.
                if (0 == errNo) {

                    // No question, status 3, or status 2 already evaluated all lead to a new
                    // submission. For example, status 2 with evaluated false falls through to the
                    // evaluation screen below.
                    if (question.qid == 0 || question.status == 3 || (question.status ==2 && question.evaluated)) {
                        Intent intent = new Intent(MainActivity.this, SpSubmitQuestionActivity.class);
                        startActivity(intent);
                    } else if (0 == question.status) {
                        Intent intent = new Intent(MainActivity.this, SpQuestionDetailActivity.class);
                        intent.putExtra("BUNDLE_QID", question.qid);
                        startActivity(intent);
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("您有尚未完成的服务!");
                        toast.show();
                    } else if (1 == question.status) {
                        Intent intent = new Intent(MainActivity.this, SpQuestionChatActivity.class);
                        intent.putExtra("BUNDLE_QID", question.qid);
                        startActivity(intent);
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("您有尚未完成的服务!");
                        toast.show();
                    } else if (2 == question.status) {
                        Intent intent = new Intent(MainActivity.this, EvaluateActivity.class);
                        intent.putExtra("BUNDLE_QID", question.qid);
                        startActivity(intent);
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("您尚未评价上次服务!");
                        toast.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, SpSubmitQuestionActivity.class);
                        startActivity(intent);
                    }

                    // The menu is hidden only after a successful response has been routed.
                    quickAskView.hide(true);
                }
            }

            @Override
            public void parseBody(JSONObject obj, boolean fromCache) throws JSONException {
                super.parseBody(obj, fromCache);
                question.parse(obj.optJSONObject("question"));
            }
        });
    }

    /**
     * For spUser users, fetches the pending question for push (checktype 2) and shows the overlay
     * for status 0 or 1. Other statuses, or a qid of 0 or less, leave the overlay unchanged.
     */
    private void refreshPushQuestion() {
        if(UserManager.getInstance().getUserModel().spUser) {
            ApiRequest request = new CurrentQuestionRequest();
            request.addParam("checktype", "2");//1进入抢答厅判断，2推送判断
            pageHelper.request(request, new ApiResponse() {

                QuestionModel question = new QuestionModel();

                @Override
                public void showMessage(String message, boolean isFromCache) {
                    super.showMessage(message, isFromCache);
                    if (0 == errNo && question.qid > 0) {
                        if (question.status == 0) {
                            PushOverlayHelper.getInstance().showAssigning(question.qid);
                        } else if (question.status == 1) {
                            PushOverlayHelper.getInstance().showInSession(question.qid);
                        }
                    }
                }

                @Override
                public void parseBody(JSONObject obj, boolean fromCache) throws JSONException {
                    super.parseBody(obj, fromCache);

                    question.parse(obj.optJSONObject("question"));
                }
            });
        }
    }

    /**
     * Checks the current question before entering the pool (checktype 1). Only status 1 with a
     * nonzero qid diverts to the chat screen, and every other case opens the pool.
     */
    private void openQuestionPool() {
        ApiRequest request = new CurrentQuestionRequest();
        request.addParam("checktype", "1");//1进入抢答厅判断，2推送判断
        pageHelper.request(request, new ApiResponse() {

            QuestionModel question = new QuestionModel();

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (0 == errNo) {

                    // Status 0 is not listed here and reaches the final else, which also opens the
                    // pool.
                    if (question.qid == 0 || question.status == 2 || question.status == 3) {
                        Intent intent = new Intent(MainActivity.this, QuestionPoolActivity.class);
                        startActivity(intent);
                    } else if (1 == question.status) {
                        Intent intent = new Intent(MainActivity.this, SpQuestionChatActivity.class);
                        intent.putExtra("BUNDLE_QID", question.qid);
                        startActivity(intent);
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("您有尚未完成的服务!");
                        toast.show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, QuestionPoolActivity.class);
                        startActivity(intent);
                    }

                    quickAskView.hide(true);
                }
            }

            @Override
            public void parseBody(JSONObject obj, boolean fromCache) throws JSONException {
                super.parseBody(obj, fromCache);

                question.parse(obj.optJSONObject("question"));
            }
        });
    }

    /**
     * Can run twice, once from the listener and once from onDestroy. The null check covers calls
     * made before onCreate has built the client.
     */
    private void stopLocation() {
        if (null != locationClient) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Both getters delegate to the pager adapter's fragment lookups.
     */
    public DiscoverFragment getHomeFragment() {
        return pagerAdapter.findDiscoverFragment();
    }

    public MeFragment getMineFragment() {
        return pagerAdapter.findMeFragment();
    }

    /**
     * Plain users read the cached push model asynchronously and show the dot when it has messages.
     * Special users ask ChatStateManager, and the dot follows the markRead flag. Both results
     * arrive through the main handler from pageHelper.
     */
    public void loadPushMessage() {
        UserModel user = UserManager.getInstance().getUserModel();
        if (!user.spExpert && !user.spUser) {
            ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(), pageHelper.getMainHandler(),
                    new ObjectCache.ResultCallback<PushMsgModel>() {

                        @Override
                        public void onResult(PushMsgModel model) {
                            msgRedDot.setVisibility(model.hasMsg() ? View.VISIBLE : View.GONE);
                        }
                    });
        } else {
            ChatStateManager.getInstance().checkChatState(pageHelper.getMainHandler(),
                    new ChatStateManager.OnMsgStateListener() {

                        @Override
                        public void onMsgState(int msgCount, boolean markRead) {
                            msgRedDot.setVisibility(markRead ? View.VISIBLE : View.GONE);
                        }
                    });
        }
    }

    /**
     * Called on every resume so the tab red dots reflect the latest state.
     */
    public void refreshTabs() {
        tabIndicator.refreshRedDots();
    }
}
