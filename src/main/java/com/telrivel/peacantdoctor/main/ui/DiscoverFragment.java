/*
 * Builds the discover tab: a title bar with no back or submit button, and a set of entries that
 * each open another screen once the click throttle lets the tap through. Each time the tab becomes
 * visible it reads the cached push-message model under "KEY_PUSH_MSG" and shows or hides a count
 * badge from its quanCount. The news icon stays visible until the key "KEY_ARTCILE_COUNT" is
 * dismissed, and tapping the news entry dismisses it through the base activity, so initViews and
 * onClick depend on that shared key.
 */
package com.telrivel.peacantdoctor.main.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleActivity;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.eshop.ui.NewShopActivity;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.quan.ui.QuanListActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.ui.NongChaChaActivity;
import com.telrivel.peacantdoctor.user.ui.UserPopularListActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener {

    private View quanEntry;

    private View chaEntry;

    // Never bound to a view, so its click branch is not reached
    private View eshopEntry;

    private View newFriEntry;

    private View newsEntry;

    private ImageView newsImage;

    private TextView quanCountText;

    /**
     * Hands the context to the fragment through onContextReady right after construction, before
     * any view exists; the pager adapter creates this tab this way.
     */
    public static DiscoverFragment newInstance(Context context) {
        DiscoverFragment f = new DiscoverFragment();
        f.onContextReady(context);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void initViews() {
        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.base_title_bar);
        titleBar.applyStatusBar(getActivity());
        titleBar.setTitle("发现");
        titleBar.hideSubmitButton();
        titleBar.hideBackButton();
        quanEntry = findView(R.id.quan_entry);
        quanEntry.setOnClickListener(this);
        quanCountText = (TextView) findView(R.id.tv_quan_count);
        chaEntry = findView(R.id.cha_entry);
        chaEntry.setOnClickListener(this);
        eshopEntry = findView(R.id.eshop_entry);
        eshopEntry.setOnClickListener(this);
        newFriEntry = findView(R.id.new_fri_entry);
        newFriEntry.setOnClickListener(this);

        newsEntry  = findView(R.id.news_entry);

        newsImage = (ImageView) findView(R.id.news_icon);

        newsEntry.setOnClickListener(this);

        // The same key string is passed to hideViewOnce in onClick and read as a preference
        // boolean by MainTabIndicator.refreshRedDots, so renaming it here alone would split the
        // flag.
        getBaseActivity().showViewUnlessDismissed("KEY_ARTCILE_COUNT", newsImage);

    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Re-reads the badge on every visit, so it picks up push counts that changed while another
        // tab was showing.
        loadQuanCount();
    }

    public void loadQuanCount() {
        // The result callback runs through the activity's main handler, which lets it change
        // quanCountText directly.
        ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(), getBaseActivity().pageHelper.getMainHandler(),
                new ObjectCache.ResultCallback<PushMsgModel>() {

                    @Override
                    public void onResult(PushMsgModel result) {
                        // Zero and negative counts both hide the badge: a count of 3 shows "3",
                        // while 0 hides the badge rather than showing "0".
                        if (result.quanCount <= 0) {
                            quanCountText.setVisibility(View.GONE);
                        } else {
                            quanCountText.setVisibility(View.VISIBLE);
                            // Concatenating with an empty string turns the int into text; passing
                            // the int alone to setText would treat it as a string resource id.
                            quanCountText.setText("" + result.quanCount);
                        }

                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that comes too soon after an earlier one, so a double tap does not start
        // the same screen twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // Entries are matched by identity against the views bound in initViews; any other view
        // falls through every branch and does nothing.
        if (v == quanEntry) {
            Analytics.onEvent("discover_click_quan");
            Intent i = new Intent();
            i.setClass(getActivity(), QuanListActivity.class);
            getActivity().startActivity(i);
        } else if (v == chaEntry) {
            Analytics.onEvent("discover_click_cha");
            Intent i = new Intent();
            i.setClass(getActivity(), NongChaChaActivity.class);
            getActivity().startActivity(i);
        } else if (v == eshopEntry) {
            // Only the shop entry needs a login: a guest is sent to the login screen and no
            // analytics event is logged.
            if (!UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().openLogin();
                return;
            }
            Analytics.onEvent("discover_click_eshop");
            Intent i = new Intent();
            i.setClass(getBaseActivity(), NewShopActivity.class);
            getBaseActivity().startActivity(i);
        } else if (v == newFriEntry) {
            Analytics.onEvent("discover_click_new_fri");
            Intent i = new Intent(getBaseActivity(), UserPopularListActivity.class);
            getBaseActivity().startActivity(i);
        }else if (v == newsEntry) {
            Analytics.onEvent("discover_click_news");
            // Dismisses the news icon before the article screen opens, so the icon stays hidden
            // when the user comes back.
            getBaseActivity().hideViewOnce("KEY_ARTCILE_COUNT", newsImage);
            Intent i = new Intent(getBaseActivity(), ArticleActivity.class);
            getBaseActivity().startActivity(i);
        }
    }
}
