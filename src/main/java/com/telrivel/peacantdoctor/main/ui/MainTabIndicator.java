/*
 * Draws the main screen's bottom tab bar and turns taps into page changes on a PDViewPager or into
 * new activities. updateTabs sets the icon and label colour of all four tabs for the selected page
 * index, and the user's role flags choose the store tab's label. refreshRedDots reads the cached
 * push model and preference values to show the mine and discover dots. The tab click handlers
 * write those preferences back, or hide a dot directly. setViewPager must be called before any tab
 * that switches pages is tapped, because onClick uses viewPager directly.
 */
package com.telrivel.peacantdoctor.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.store.agricultural.ui.AgriculturalMainActivity;
import com.telrivel.peacantdoctor.store.expert.ui.StoreMainActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class MainTabIndicator extends RelativeLayout implements View.OnClickListener {

    public RelativeLayout tabStore;

    private RelativeLayout tabDiscover;

    private ImageView quickButton;

    private RelativeLayout tabQuestion;

    private RelativeLayout tabMine;

    private PDViewPager viewPager;

    private View mineRedDot;

    private View discoverRedDot;

    public MainTabIndicator(Context context) {
        super(context);
        initView(context);
    }

    public MainTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so every id looked up below is a child of this view.
        LayoutInflater.from(context).inflate(R.layout.view_main_tab, this);
        tabStore = (RelativeLayout) findViewById(R.id.tab_store);
        tabStore.setOnClickListener(this);
        tabDiscover = (RelativeLayout) findViewById(R.id.tab_discover);
        tabDiscover.setOnClickListener(this);
        quickButton = (ImageView) findViewById(R.id.tab_quick);
        quickButton.setOnClickListener(this);
        tabQuestion = (RelativeLayout) findViewById(R.id.tab_question);
        tabQuestion.setOnClickListener(this);
        tabMine = (RelativeLayout) findViewById(R.id.tab_mine);
        tabMine.setOnClickListener(this);
        mineRedDot = findViewById(R.id.red_dot_mine);
        discoverRedDot = findViewById(R.id.red_dot_discover);
    }

    /**
     * Depends on each tab layout having its icon at child index 1 and its label at index 2;
     * reordering the layout's children would break these casts.
     */
    private void setTabState(RelativeLayout layout, int id, boolean selected, String title) {
        ImageView icon = (ImageView) layout.getChildAt(1);
        icon.setImageResource(id);
        TextView text = (TextView) layout.getChildAt(2);
        text.setText(title);
        text.setTextColor(selected ? getResources().getColor(R.color.normal_green) : Color.parseColor("#ff999999"));
    }

    /**
     * state is the pager index: 0 question, 1 store, 2 discover, 3 mine. State 2, for example,
     * colours only the discover tab green and leaves the other three gray.
     */
    public void updateTabs(int state) {
        // Role two is tested before role one, so a user with both flags gets the role-two label;
        // onClick tests the flags in the opposite order.
        boolean tdRoleTwo = UserManager.getInstance().getUserModel().isTdRoleTwo();
        if (state == 1) {
            if (tdRoleTwo) {
                setTabState(tabStore, R.drawable.tab_icon_pdgm, true, "合约店");
            } else if (UserManager.getInstance().getUserModel().isTdRoleOne()) {
                setTabState(tabStore, R.drawable.tab_icon_pdgm, true, "买农资");
            } else {
                setTabState(tabStore, R.drawable.tab_icon_pdgm, true, "致富经");
            }
        } else {
            if (tdRoleTwo) {
                setTabState(tabStore, R.drawable.tab_icon_pdgm_gray, false, "合约店");
            } else if (UserManager.getInstance().getUserModel().isTdRoleOne()) {
                setTabState(tabStore, R.drawable.tab_icon_pdgm_gray, false, "买农资");
            } else {
                // A user with neither role gets the tab_icon_pdg drawable in this unselected case,
                // not a _gray variant.
                setTabState(tabStore, R.drawable.tab_icon_pdg, false, "致富经");
            }
        }
        setTabState(tabQuestion, state == 0 ? R.drawable.tabicon_question : R.drawable.tabicon_question_gray, state == 0,
                "问答");
        setTabState(tabDiscover, state == 2 ? R.drawable.tab_icon_dis : R.drawable.tab_icon_dis_gray, state == 2,
                "发现");
        setTabState(tabMine, state == 3 ? R.drawable.tab_icon_i : R.drawable.tab_icon_i_gray, state == 3, "我");
    }

    public void setViewPager(PDViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * True only when an event exists (non-zero id) and its id differs from the one stored when the
     * mine tab was last opened: a stored 0 with event id 7 gives true, while a stored 7 gives
     * false.
     */
    public boolean hasUnseenActivity() {
        int id = PreferenceStore.getInstance().getInt("KEY_GUIDE_MINE_HUODONG_REDICON_ID", 0);
        return UserManager.getInstance().getEventModel().id != 0 && id != UserManager.getInstance().getEventModel().id;
    }

    public void refreshRedDots() {
        ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(),
                ((BaseActivity) getContext()).pageHelper.getMainHandler(), new ObjectCache.ResultCallback<PushMsgModel>() {
                    @Override
                    public void onResult(PushMsgModel result) {
                        boolean yaoqingReaded =
                                PreferenceStore.getInstance().getBoolean(
                                        "KEY_GUIDE_MINE_YAOQING_REDICON", false);
                        boolean articleReaded = PreferenceStore.getInstance().getBoolean("KEY_ARTCILE_COUNT", false);
                        // The mine dot shows if any one of these holds: unread messages, the
                        // invite flag not yet set, or an unseen event.
                        if (result.hasMsg() || !yaoqingReaded || hasUnseenActivity()) {
                            mineRedDot.setVisibility(VISIBLE);
                        } else {
                            mineRedDot.setVisibility(GONE);
                        }

                        // The discover dot shows for a positive quanCount or an unset article
                        // flag: quanCount 0 with the flag set hides it.
                        if (result.quanCount > 0 || !articleReaded) {
                            discoverRedDot.setVisibility(VISIBLE);
                        } else {
                            discoverRedDot.setVisibility(GONE);
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == tabStore) {
            // Role one is tested first here; a user with neither role stays in the pager and moves
            // to page 1.
            if (UserManager.getInstance().getUserModel().isTdRoleOne()) {
                Analytics.onEvent("tab_click_buy");
                Intent i = new Intent();
                i.setClass(getContext(), StoreMainActivity.class);
                getContext().startActivity(i);
            } else if (UserManager.getInstance().getUserModel().isTdRoleTwo()) {
                Analytics.onEvent("tab_click_shop");
                Intent i = new Intent();
                i.setClass(getContext(), AgriculturalMainActivity.class);
                getContext().startActivity(i);
            } else {
                viewPager.setCurrentItem(1, false);
            }
        } else if (v == tabDiscover) {
            Analytics.onEvent("tab_click_discover");
            viewPager.setCurrentItem(2, false);
            // Hides the discover dot at once without storing anything, so the next refreshRedDots
            // can show it again.
            discoverRedDot.setVisibility(GONE);
        } else if (v == tabQuestion) {
            viewPager.setCurrentItem(0, false);
            Analytics.onEvent("ARTICLETAB");
        } else if (v == tabMine) {
            Analytics.onEvent("tab_click_me");
            // Only a logged-in user marks the invite and event dots as seen and switches to page
            // 3; a guest is sent to login and the dot stays.
            if (UserManager.getInstance().isLoggedIn()) {
                PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MINE_YAOQING_REDICON", true);
                PreferenceStore.getInstance().putInt("KEY_GUIDE_MINE_HUODONG_REDICON_ID",
                        UserManager.getInstance().getEventModel().id);
                mineRedDot.setVisibility(GONE);
                viewPager.setCurrentItem(3, false);
            } else {
                UserManager.getInstance().openLogin();
            }

        }
    }

    public void setQuickClick(View.OnClickListener listener) {
        // Replaces this view as the quick button's listener set in initView; onClick has no branch
        // for that button anyway.
        quickButton.setOnClickListener(listener);
    }
}
