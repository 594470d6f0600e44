/*
 * Shows the pool of paid questions open for grabbing, with the user's address and followed crops
 * in a header and an optional tip banner. loadList requests pages of 15; a refresh omits paging
 * parameters, and a load-more sends the pageNo and preTime saved from the previous response.
 * showMessage stores the paging state and updates the tip through showTip. It then hands the cards
 * to the adapter, or clears them when errNo is non-zero. EventBus stays registered from onCreate
 * to onDestroy: EmptyEventOne rebuilds the crop header, and QuestionDeletedHolder removes the
 * matching cards.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.SelectAddressActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.event.QuestionDeletedHolder;
import com.telrivel.peacantdoctor.net.CustomUrlRequestE;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.UserCropActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPoolActivity extends BaseActivity {

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private TextView addressText;

    private PullRefreshLayout refreshLayout;
    private QuestionPoolAdapter adapter;

    private LinearLayout cropContainer;

    private View tipLayout;
    private TextView tipText;

    /**
     * Paging cursor copied from each response in showMessage; it is only sent on load-more.
     */
    private int pageNo = 0;
    private long preTime = 0;
    /**
     * Mirror of the user's followed crops, rebuilt from scratch on every showCrops call.
     */
    private ArrayList<CropItemModel> cropList = new ArrayList<>();

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {

        @Override
        public void onLoadMore() {
            loadList(false);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            loadList(true);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    private void loadList(final boolean refresh) {
        ApiRequest request = new CustomUrlRequestE("https://www.api.example/payquestion/list");
        request.addParam("rn", "15");
        // A refresh shows the spinner and sends no "pn" or "preTime", so the server returns the
        // first page.
        if (refresh) {
            refreshLayout.setRefreshing(true);
        } else {
            request.addParam("pn", "" + pageNo);
            request.addParam("preTime", "" + preTime);
        }
        pageHelper.request(request, new ApiResponse() {
            //  问题列表卡片
            ArrayList<QuestionModel> questions = new ArrayList<>();
            // Tip Title
            String tipTitle = "";
            // Tip URL
            String tipUrl = "";

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On a network error only the spinner stops; the cards already shown stay.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                // The paging state and the tip are updated before errNo is checked, so an error
                // reply still moves the cursor and can hide the tip.
                QuestionPoolActivity.this.pageNo = pageNum;
                QuestionPoolActivity.this.preTime = preTime;
                showTip(tipTitle, tipUrl);
                if (errNo == 0) {
                    // The negation of hasMore tells the adapter whether this was the last page, so
                    // load-more can stop.
                    adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, questions, isFromCache);
                } else {
                    refreshLayout.setRefreshing(false);
                    // An error reply empties the list rather than keeping stale cards.
                    adapter.clearItems();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray array = body.optJSONArray("list");
                // optString yields an empty string for a missing key, and showTip then hides the
                // banner.
                tipTitle = body.optString("tiptitle");
                tipUrl = body.optString("tipurl");
                // An error reply has no list.
                int size = array == null ? 0 : array.length();
                QuestionModel model;
                for (int i = 0; i < size; i++) {
                    model = new QuestionModel(array.getJSONObject(i));
                    questions.add(model);
                }
            }
        });
    }

    private void showTip(String tipTitle, final String url) {
        // The banner needs both a title and a URL; if either is empty it is hidden.
        if (TextUtils.isEmpty(tipTitle) || TextUtils.isEmpty(url)) {
            tipLayout.setVisibility(View.GONE);
            return;
        }
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(tipTitle);
        // The listener is replaced each time the tip is shown, so a tap always opens the latest
        // URL.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionPoolActivity.this, NongysWebViewActivity.class);
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", url);
                intent.putExtra("BUNDLE_TITLE", true);
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", "");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_question_pool);
        // Assigns the titleBar field inherited from BaseActivity; this class declares none of its
        // own.
        titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("抢单");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitButtonText("切换作物");
        // The submit button text is set but the button is hidden; crop switching goes through
        // change_btn instead.
        titleBar.hideSubmitButton();

        findViewById(R.id.change_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionPoolActivity.this, UserCropActivity.class);
                startActivity(intent);
            }
        });

        tipLayout = findViewById(R.id.tip_layout);
        tipText = (TextView) findViewById(R.id.title_text);
        addressText = (TextView) findViewById(R.id.address_text);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionPoolActivity.this, SelectAddressActivity.class);
                startActivity(intent);
            }
        });
        cropContainer = (LinearLayout) findViewById(R.id.crop_container);
        cropContainer.setOrientation(LinearLayout.HORIZONTAL);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh_layout);
        adapter = new QuestionPoolAdapter(this);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setAdapter(adapter);
        titleBar.setGotoTop(refreshLayout);

        // The header is filled from the stored user before the first page is requested.
        showCrops();
        loadList(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showCrops() {
        UserModel user = UserManager.getInstance().getUserModel();
        addressText.setText(user.getAddressText());
        // followedCrops must not be null, because size() is called on it below.
        List<CropItemModel> items = user.followedCrops;
        cropList.clear();
        cropContainer.removeAllViews();
        if (items.size() > 0) {
            cropList.addAll(items);
        }
        int size = cropList.size();
        for (int i = 0; i < size; i++) {
            // Inflated with no parent, so the root layout params are dropped and explicit
            // wrap-content params with a 10dp right margin are added instead.
            TextView cropText = (TextView) LayoutInflater.from(this).inflate(R.layout.adapter_user_crop_item, null);
            cropText.setTextColor(getResources().getColor(R.color.text_green_color));
            cropText.setBackgroundResource(R.drawable.user_crop_item_drawable);
            cropText.setText(cropList.get(i).name);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = DensityUtils.dpToPx(10.0F);
            cropContainer.addView(cropText, layoutParams);
        }
    }

    /**
     * Re-reads the user model so the address and the crop chips match the current user.
     */
    @Subscribe
    public void onLoginRefreshEvent(EmptyEventOne e) {
        showCrops();
    }

    @Subscribe
    public void onUpdateList(final QuestionDeletedHolder holder) {

        // A null question in the event matches no card. A card whose qid equals the deleted
        // question's qid is removed from the adapter in onMatched.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<QuestionModel>() {

            @Override
            public boolean matches(int index, QuestionModel item) {
                QuestionModel question = holder.question;
                return question != null && question.qid == item.qid;
            }

            @Override
            public void onMatched(int index, QuestionModel item) {
                super.onMatched(index, item);
                adapter.removeItem(item);
            }
        });
    }
}
