/*
 * Mall page with a grid of items, a gold count, a gift badge and a pull-to-refresh header above a
 * scroll view. initViews asks for the first page of items and the red-dot state. ShopListCallback2
 * fills the grid and stores the popup fields. ShopRedCallback posts a ShopEvent, which
 * shopEventResult receives once onCreate has registered the activity. ScrollTouchListener moves
 * refreshState (3 hidden, 1 pulling, 0 ready to release, 2 refreshing) and calls
 * updateRefreshState to match the header to it. Letting go in state 0 runs RefreshTask, which
 * reloads the badge count and returns to state 3.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.eshop.event.ShopEvent;
import com.telrivel.peacantdoctor.eshop.model.ShopModel;
import com.telrivel.peacantdoctor.eshop.model.ShopRedModel;
import com.telrivel.peacantdoctor.eshop.request.MyItemsRequest;
import com.telrivel.peacantdoctor.eshop.request.ShopListRequest;
import com.telrivel.peacantdoctor.eshop.request.ShopRedRequest;
import com.telrivel.peacantdoctor.eshop.widget.OptimizationGridView;
import com.telrivel.peacantdoctor.eshop.widget.ShopGuideDialog;
import com.telrivel.peacantdoctor.eshop.widget.ShopPopupWindow;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private BaseTitleBar titleBar;
    OptimizationGridView gridView;
    ShopPopupWindow shopPopup;
    private LinearLayout headerLayout;
    ScrollView scrollView;
    private RelativeLayout reloadLayout;
    private ImageView coinIcon;//金币图标
    private ImageView giftIcon;
    MyShopAdapter adapter;
    BaseTextView countText;
    ImageView bannerImage;
    BaseTextView goldText;
    private BaseTextView badgeText;//徽标
    private LayoutInflater inflater;
    LinearLayout refreshHeader;
    String titleText;
    /**
     * popmsg from the last list response; initPopup shows it.
     */
    String popupMessage;
    BaseTextView priceText;
    /**
     * Top padding of the refresh header: -headerHeight hides it fully and 0 shows it fully.
     */
    int pullOffset;// 下拉的偏移距离
    /**
     * Set when a pull falls back below the full header after reaching state 0.
     */
    boolean wasPulled;
    int headerHeight;// header容器的高度
    int pageSize;
    /**
     * popup from the last list response; only 1 lets onReloadClick open the popup.
     */
    int popupState;
    int loadState;
    /**
     * popid from the last list response; it is passed to the popup.
     */
    int popupId;
    int spareCount;
    private boolean firstLoad = true;

    /**
     * Shared by ScrollTouchListener and updateRefreshState. Starts at 3 so the header begins
     * hidden.
     */
    int refreshState = 3;// 刷新状态
    private ImageView refreshIcon;// 进度图标
    private BaseTextView refreshText;// 刷新状态文字

    /**
     * 测量视图尺寸，用于获取header高度
     */
    private void measureView(View view) {
        // A view inflated with a null parent has no layout params, so this falls back to
        // match-parent width and wrap-content height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width spec is built from an empty parent spec with no padding, so the width is left
        // unconstrained.
        int lpWidth = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int heightSpec;
        // Only a fixed positive height is measured exactly. Match-parent and wrap-content are
        // negative constants, so they get UNSPECIFIED and the content decides the height.
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(lpWidth, heightSpec);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before any findViewById below can return a view.
        setContentView(R.layout.activity_myshop);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        goldText = (BaseTextView) findViewById(R.id.text_gold_count);
        countText = (BaseTextView) findViewById(R.id.text_count);
        reloadLayout = (RelativeLayout) findViewById(R.id.reload_layout);
        gridView = (OptimizationGridView) findViewById(R.id.grid_view);
        coinIcon = (ImageView) findViewById(R.id.image_coin);
        giftIcon = (ImageView) findViewById(R.id.image_gift);
        // The scroll view is looked up inside headerLayout.
        scrollView = (ScrollView) headerLayout.findViewById(R.id.scrollView);
        badgeText = (BaseTextView) findViewById(R.id.text_gift_badge);
        priceText = (BaseTextView) findViewById(R.id.text_price);
        // A bare popup exists from the start so onRefresh can call refreshData before initPopup
        // replaces it.
        shopPopup = new ShopPopupWindow(this);
        // Starts at the top, where ScrollTouchListener accepts a pull.
        scrollView.smoothScrollTo(0, 0);
        gridView.setFocusable(false);
        // Must follow the headerLayout lookup, because the refresh header is added into it.
        initRefreshHeader(this);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);

        /*
		 * 功能:设置返回键监听
		 */
        titleBar.setBackActivity(this);

        /*
		 * 功能:设置右边“确定”文本
		 */
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("我的物品");
        titleBar.setSubmitOnClick(new OpenMyItemsListener(this));

		/*
		 * 功能:设置头部标题文本
		 */
        titleBar.setTitle("商城");

        // Shown every time the page opens; unlike ShopActivity, no stored flag is checked here.
        ShopGuideDialog guideDialog = new ShopGuideDialog(this);
        guideDialog.show();
        guideDialog.setGuideCallback(new GuideCallback2(this, guideDialog));

        reloadLayout.setOnClickListener(this);
        coinIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);

        // Page 0 with 10 items per page.
        loadShopList(0, 10);
        loadRedPacket();
        // Attached after initRefreshHeader, because the listener reads headerHeight and
        // refreshHeader.
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
    }

    /**
     * 设置徽标数量
     */
    public void setBadgeCount(int count) {
        // Zero or a negative count hides the badge. For example, 3 shows the text "3".
        if (count <= 0) {
            badgeText.setVisibility(View.GONE);
        } else {
            badgeText.setVisibility(View.VISIBLE);
            badgeText.setText("" + count);
        }
    }

    /**
     * 初始化刷新header数据
     *
     */
    public void initRefreshHeader(Context context) {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, which is why measureView has to supply layout params before
        // the height can be read.
        refreshHeader = (LinearLayout) inflater.inflate(R.layout.shoprefresh_header, null);
        // 测量高度
        measureView(refreshHeader);
        headerHeight = refreshHeader.getMeasuredHeight();
        // For example, a header that measures 120 px gets a top padding of -120, which puts it
        // entirely above its container.
        pullOffset = -1 * headerHeight;
        // 设置内边距，正好能把header隐藏掉
        refreshHeader.setPadding(0, pullOffset, 0, 0);
        refreshHeader.invalidate();
        // Index 0 places the header above the rest of headerLayout's children.
        headerLayout.addView(refreshHeader, 0);
        // These lookups go through the activity, so they only succeed after the header has been
        // added to the content view above.
        refreshIcon = (ImageView) findViewById(R.id.shoprefresh_header_icon);
        refreshText = (BaseTextView) findViewById(R.id.shoprefresh_header_text);
    }

    /**
     * 加载商城物品列表
     *
     */
    public void loadShopList(int number, final int pagerCount) {
        // number is the page index and pagerCount the page size. Each response replaces the grid's
        // adapter.
        ShopListRequest shopListRequest = new ShopListRequest(number, pagerCount);
        pageHelper.request(shopListRequest, new ShopListCallback2(this));
    }



    //物品列表刷新
    public void onRefresh() {
        // Called at the end of a pull refresh and from the popup's button. It refreshes the badge
        // count and the current popup's data.
        loadMyItems();
        shopPopup.refreshData();
    }

    /**
     * 加载红点信息
     */
    public void loadRedPacket() {
        // The answer comes back through ShopRedCallback as a ShopEvent.
        ShopRedRequest shopRedRequest = new ShopRedRequest();
        pageHelper.request(shopRedRequest, new ShopRedCallback(this));
    }

    /**
     * 加载商城我的物品列表
     */
    private void loadMyItems() {
        MyItemsRequest myItems = new MyItemsRequest();
        // The result only updates the gift badge, through setBadgeCount.
        pageHelper.request(myItems, new MyItemsCallback(this));
    }

    /**
     * 通过不同的刷新状态，刷新UI
     */
    final void updateRefreshState() {
        // States 0 and 1 only change the text, because ScrollTouchListener has already set the
        // padding. States 3 and 2 set the padding themselves, to hidden and fully shown.
        switch (refreshState) {
            case 3:
                // 不可见
                pullOffset = -1 * headerHeight;
                refreshHeader.setPadding(0, pullOffset, 0, 0);
                refreshHeader.invalidate();
                refreshText.setText("下拉刷新");
                break;
            case 0:
                // 松开刷新
                refreshText.setText("松开刷新");
                break;
            case 1:
                // 下拉刷新
                if (wasPulled) {
                    wasPulled = false;
                    refreshText.setText("下拉刷新");
                }
                refreshText.setText("下拉刷新");
                break;
            case 2:
                // 刷新中，头部完全可见
                pullOffset = 0;
                refreshHeader.setPadding(0, pullOffset, 0, 0);
                refreshHeader.invalidate();
                // 旋转进度条动画效果
                Animation animation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.gold_rotate);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
                refreshIcon.startAnimation(animation);
                refreshText.setText("正在刷新...");
                break;
        }
    }

    /**
     * 开始刷新异步加载数据
     */
    final void startRefreshTask() {
        // The task calls back into onRefresh and onRefreshSuccess.
        new RefreshTask(this).execute();
    }

    public void onRefreshSuccess() {
        // Returning to state 3 hides the header and lets ScrollTouchListener accept the next pull.
        refreshState = 3;
        refreshText.setText("刷新成功");
        updateRefreshState();
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 重新加载
            case R.id.reload_layout:
                onReloadClick();
                break;

            case R.id.text_gold_count:
            case R.id.image_coin:
            case R.id.image_gift:
                // The coin and gift icons have listeners registered in initViews; both open
                // GoldActivity.
                Intent intent = new Intent(this, GoldActivity.class);
                startActivity(intent);

                break;
        }
    }

    /**
     * 状态为1时弹出商品弹窗
     */
    public void onReloadClick() {
        // Only popupState 1 opens the popup; any other value does nothing.
        if (popupState == 1) {
            initPopup();
        } else if (popupState == 0) {
        }
    }

    private void initPopup() {
        //先实例化
        shopPopup = new ShopPopupWindow(this, popupMessage, popupId);
        shopPopup.show();
        //在注册一下PopWindow监听器
        shopPopup.setPopupListener(new ShopPopupListener(this));
        shopPopup.setDismissListener(new ShopPopupDismissListener(this));
    }

    /**
     * 注册 EventBus
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the ShopEvent subscriber; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter and this listener are set together in ShopListCallback2, so the adapter
        // exists by the time an item can be clicked.
        ShopModel shopModel = (ShopModel) adapter.getItem(position);
        Intent intent = new Intent(this, ShopInfoActivity.class);
        // The item's pid and type go under the keys id and mtypes.
        intent.putExtra("id", shopModel.pid);
        intent.putExtra("mtypes", shopModel.type);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 更新红点信息
     */
    @SuppressWarnings("deprecation")
    @Subscribe
    public void shopEventResult(ShopEvent event) {
        ShopRedModel redModel = event.redModel;
        // Only adds the red dot; nothing on this page removes it.
        if (redModel != null) {
            if (redModel.isChange() && redModel.getI() > 0) {
                //给文本右边添加一个小红点图片
                titleBar.getSubmitButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.myshop_dashedriver, 0);
            }
        }
    }

    /**
     * The 我的物品 button: opens the user's items.
     */
    static class OpenMyItemsListener implements View.OnClickListener {
        private final MyShopActivity activity;

        OpenMyItemsListener(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Taps that RequestThrottle reports as too quick are ignored.
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            activity.startActivity(new Intent(activity, MineShopActivity.class));
        }
    }

    /**
     * The guide's button closes the guide.
     */
    static class GuideCallback2 implements View.OnClickListener {
        private final MyShopActivity activity;
        private final ShopGuideDialog guideDialog;

        GuideCallback2(MyShopActivity activity, ShopGuideDialog guideDialog) {
            this.activity = activity;
            this.guideDialog = guideDialog;
        }

        @Override
        public void onClick(View v) {
            // Only dismisses the dialog; nothing else changes.
            guideDialog.dismiss();
        }
    }

    /**
     * Pull to refresh on the page's scroll view: pulling down at the top uncovers the refresh
     * header, and letting go after the whole header shows starts a refresh.
     */
    static class ScrollTouchListener implements View.OnTouchListener {
        private final MyShopActivity activity;
        /**
         * y of the touch where the current pull started.
         */
        private float startY;
        /**
         * True only while a pull began with the scroll view at its top.
         */
        private boolean tracking;

        ScrollTouchListener(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A refresh in progress keeps the header as it is.
            if (activity.refreshState == 2) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tracking = activity.scrollView.getScrollY() == 0;
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A gesture that started lower down begins a pull once the view reaches the
                    // top, and measures from that point.
                    if (!tracking && activity.scrollView.getScrollY() == 0) {
                        tracking = true;
                        startY = event.getY();
                    }
                    // The header follows half the finger's distance.
                    int distance = (int) ((event.getY() - startY) / 2);
                    if (tracking && distance > 0) {
                        activity.pullOffset = distance - activity.headerHeight;
                        activity.refreshHeader.setPadding(0, activity.pullOffset, 0, 0);
                        if (distance >= activity.headerHeight) {
                            activity.refreshState = 0;
                        } else {
                            if (activity.refreshState == 0) {
                                activity.wasPulled = true;
                            }
                            activity.refreshState = 1;
                        }
                        activity.updateRefreshState();
                        // Consuming the move stops the scroll view from scrolling while the header
                        // is being pulled.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Letting go when ready (0) starts a refresh. Letting go short of the full
                    // header (1) hides it again.
                    if (tracking) {
                        if (activity.refreshState == 0) {
                            activity.refreshState = 2;
                            activity.updateRefreshState();
                            activity.startRefreshTask();
                        } else if (activity.refreshState == 1) {
                            activity.refreshState = 3;
                            activity.updateRefreshState();
                        }
                    }
                    tracking = false;
                    break;
            }
            // Returning false leaves every other event to the scroll view.
            return false;
        }
    }

    /**
     * Reloads the user's items and ends the refresh on the main thread.
     */
    static class RefreshTask extends BackgroundTask<Void> {
        private final MyShopActivity activity;

        RefreshTask(MyShopActivity activity) {
            super(activity.pageHelper.getMainHandler());
            this.activity = activity;
        }

        @Override
        protected Void doInBackground() {
            // Nothing runs in the background; all the work happens in onResult.
            return null;
        }

        @Override
        protected void onResult(Void result) {
            // onRefresh only starts the requests, so the header is reset right after they are
            // sent.
            activity.onRefresh();
            activity.onRefreshSuccess();
        }
    }

    /**
     * The mall's items from "list", the user's gold, and the popup the page offers ("popup" 1
     * with its "popmsg" and item "popid").
     */
    static class ShopListCallback2 extends ApiResponse {
        private final MyShopActivity activity;
        /**
         * Filled in parseBody and handed to a new adapter in showMessage.
         */
        private final ArrayList<ShopModel> items = new ArrayList<>();
        private int gold;

        ShopListCallback2(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            JSONArray list = body.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // Each entry of list becomes one ShopModel.
                    items.add(new ShopModel(list.optJSONObject(i)));
                }
            }
            gold = body.optInt("gold");
            // The popup fields are written in parseBody, before showMessage checks errNo.
            activity.popupState = body.optInt("popup");
            activity.popupMessage = body.optString("popmsg");
            activity.popupId = body.optInt("popid");
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            if (errNo == 0) {
                // A new adapter for each response replaces the grid instead of appending to it.
                activity.adapter = new MyShopAdapter(activity, items);
                activity.gridView.setAdapter(activity.adapter);
                activity.gridView.setOnItemClickListener(activity);
                // An absent gold key shows 0.
                activity.goldText.setText(gold + "");
            }
        }
    }

    /**
     * Posts the red-dot state as a ShopEvent.
     */
    static class ShopRedCallback extends ApiResponse {
        private final MyShopActivity activity;
        private ShopRedModel redModel;

        ShopRedCallback(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            // An absent change key reads as false and an absent count as 0.
            redModel = new ShopRedModel(body.optBoolean("change"), body.optInt("count"));
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            // redModel stays null unless parseBody ran, and then nothing is posted.
            if (errNo == 0 && redModel != null) {
                EventBus.getDefault().post(new ShopEvent(redModel));
            }
        }
    }

    /**
     * Shows how many items the user owns on the gift badge.
     */
    static class MyItemsCallback extends ApiResponse {
        private final MyShopActivity activity;
        private int count;

        MyItemsCallback(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            // An absent count reads as 0, which hides the badge.
            count = body.optInt("count");
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            if (errNo == 0) {
                // Runs only when errNo is 0; otherwise the badge keeps its last value.
                activity.setBadgeCount(count);
            }
        }
    }

    /**
     * The popup's button closes it and refreshes the page.
     */
    static class ShopPopupListener implements View.OnClickListener {
        private final MyShopActivity activity;

        ShopPopupListener(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.shopPopup.dismiss();
            // Dismisses before refreshing; onRefresh also refreshes the popup's data through the
            // same field.
            activity.onRefresh();
        }
    }

    /**
     * The popup's cancel button closes it.
     */
    static class ShopPopupDismissListener implements View.OnClickListener {
        private final MyShopActivity activity;

        ShopPopupDismissListener(MyShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.shopPopup.dismiss();
        }
    }
}
