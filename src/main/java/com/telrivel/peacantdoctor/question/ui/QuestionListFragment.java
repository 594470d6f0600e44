/*
 * Shows one tab of a paged question feed, and listConfig.key ("local", "crop", "friend" or "new")
 * decides the tab's extra request parameters, its empty view and its sticky header. loadData
 * builds a request from listConfig and adds page size, cursor, location and type parameters. In
 * the response callback, parseBody turns the body's list into EventModel or QuestionModel items,
 * and showMessage hands them to QuestionListAdapter and shows reward dialogs and the coin toast.
 * pageTime links the pages: each successful response stores its cursor, and onLoadMore sends it
 * back. EventBus handlers keep rows in step with replies, new questions and updates posted
 * elsewhere, and can ask the tab to refresh or to open the city picker. initViews must run before
 * any load, because loadData uses refreshLayout and adapter.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.LocalStateHolder;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.CoinFloatView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IRefreshLayoutHeaderListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.select.SelectCityPopwindow;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.dialog.HongbaoConsultDialog;
import com.telrivel.peacantdoctor.dialog.HongbaoDialog;
import com.telrivel.peacantdoctor.dialog.HongbaoDialog2;
import com.telrivel.peacantdoctor.dialog.YolooDialog;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.event.EmptyEventTwo;
import com.telrivel.peacantdoctor.event.QuestionDetailItemHolder;
import com.telrivel.peacantdoctor.event.QuestionHolder;
import com.telrivel.peacantdoctor.event.QuestionLoadedHolder;
import com.telrivel.peacantdoctor.event.QuestionUpdatedHolder;
import com.telrivel.peacantdoctor.event.ReplyAddedHolder;
import com.telrivel.peacantdoctor.event.ReplyUpdatedHolder;
import com.telrivel.peacantdoctor.event.StringFlagHolder;
import com.telrivel.peacantdoctor.hongbao.model.HongbaoModel;
import com.telrivel.peacantdoctor.hongbao.model.YolooModel;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.question.model.LocalModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;
import com.telrivel.peacantdoctor.user.ui.UserCropActivity;
import com.telrivel.peacantdoctor.user.ui.UserPopularListActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListFragment extends BaseFragment implements SelectCityPopwindow.ISelectCityListener {
    /**
     * Holds the "pretime" of the last response with errNo 0. onLoadMore sends it as precreatetime
     * to fetch the page that follows. It starts at 0, which loadData treats as the first page.
     */
    private long pageTime = 0;
    /**
     * Supplies url, key, page, title and the base request; newInstance sets it, and loadData and
     * the init methods read it without a null check, so it must be set before the views are built.
     * The city picker and the "new" tab toggle rewrite its title and page at runtime.
     */
    private QuestionQuery listConfig;
    private PullRefreshLayout refreshLayout;
    private QuestionListAdapter adapter;
    /**
     * Built lazily and shared by the empty-view button, the sticky header and the EmptyEventTwo
     * handler, with listConfig.title as it was on first use.
     */
    private SelectCityPopwindow cityPopup;
    /**
     * Set only for the "local", "friend" and "new" keys; for "crop" or any other key it stays
     * null, and the scroll and pull handlers then return at once.
     */
    private View stickyHeader;
    private View guideView;
    private TextView tabTitle;
    /**
     * Stays true until a response that is not from the cache is handled. While it is true,
     * onVisible starts a load every time the tab becomes visible.
     */
    private boolean firstLoad = true;
    /**
     * Read from the preference KEY_QUESTION_GUIDE_MINE_CONFIG, defaulting to true; only the "new"
     * branch of initEmptyView consults it.
     */
    private boolean showGuide;
    /**
     * Created on the first response that awards coins and reused for later ones.
     */
    private CoinFloatView rewardToast;

    /**
     * onRefresh reloads from the first page (preCreateTime 0, spinner shown), while onLoadMore
     * continues from pageTime. Handlers in this class call onRefresh when they want a full
     * reload.
     */
    private IVerticalRefreshListener verticalRefreshListener = new IVerticalRefreshListener() {
        @Override
        public void setRefreshing(final boolean isRefreshing) {

        }

        @Override
        public void onRefresh() {
            loadData(0, true, false);
        }

        @Override
        public void onLoadMore() {
            loadData(pageTime, false, false);
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {

        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            if (stickyHeader == null) {
                return;
            }

            if (adapter != null && adapter.getItemCount() != 0) {
                // Row 0 is found only while it is still attached; once it has scrolled out of the
                // layout this returns null and the header is hidden below.
                View view = refreshLayout.getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    stickyHeader.setVisibility(View.VISIBLE);
                    // Fades the header out as row 0 scrolls up: with height 200, top 0 gives alpha
                    // 1, top -50 gives 0.75 and top -200 gives 0.
                    float alpha = 1f + (float) view.getTop() / (float) view.getHeight();
                    stickyHeader.setAlpha(alpha);
                    return;
                }
            }

            // Reached when the adapter is null or empty, or when row 0 is not attached.
            stickyHeader.setVisibility(View.GONE);
        }
    };

    private IRefreshLayoutHeaderListener headerListener = new IRefreshLayoutHeaderListener() {
        @Override
        public void onPullProgress(final float progress, final int offset) {

            if (stickyHeader != null) {
                // Hides the header while the refresh header is being pulled (progress above 0) and
                // shows it again when progress returns to 0.
                stickyHeader.setVisibility(progress > 0 ? View.GONE : View.VISIBLE);
            }

        }
    };

    /**
     * The config is stored straight on the new instance, not in an arguments Bundle.
     */
    public static QuestionListFragment newInstance(QuestionQuery config) {
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.listConfig = config;
        return fragment;
    }

    /**
     * cacheResponse and useCache go unchanged to setCacheResponse and setCacheFirst: refresh
     * passes (true, false), load-more (false, false) and onVisible (true, true). A preCreateTime
     * of 0 means the first page.
     */
    private void loadData(final long preCreateTime, boolean cacheResponse, boolean useCache) {
        // A null or empty url means the tab has no feed: the empty view is shown and no request is
        // sent.
        if (TextUtils.isEmpty(listConfig.url)) {
            if (refreshLayout.getEmptyView() != null) {
                refreshLayout.getEmptyView().setVisibility(View.VISIBLE);
            }
            return;
        }

        if (refreshLayout.getEmptyView() != null) {
            refreshLayout.getEmptyView().setVisibility(View.GONE);
        }

        ApiRequest request = listConfig.toRequestParams();
        request.setCacheResponse(cacheResponse);
        request.setCacheFirst(useCache);

        // Both branches send a page size of 15. Only the first page turns the spinner on, and only
        // later pages add the cursor; for example, pageTime 1500 sends precreatetime=1500.
        if (preCreateTime == 0) {
            refreshLayout.setRefreshing(true);
            request.addParam("rn", "15");
        } else {
            request.addParam("rn", "15");
            request.addParam("precreatetime", "" + preCreateTime);
        }

        // Each helper returns without touching the request unless the key matches: location goes
        // only on "local", type only on "new".
        applyLocationParams(request);
        applyTypeParam(request);

        // These fields carry what parseBody read over to showMessage.
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            // Stays 0 unless a response with errNo 0 carries "scores", so without one no coin
            // toast appears.
            int scores = 0;
            ArrayList<Object> networkItems;
            // Cache and network bodies fill separate lists, so each showMessage call hands the
            // adapter only the items from its own source.
            ArrayList<Object> cachedItems;
            HongbaoModel hongbaoModel;
            YolooModel yolooModel;
            String province;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page load turned the spinner on, so only that load turns it off.
                if (preCreateTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            // Dialogs and the coin toast appear only for responses that are not from the cache.
            @Override
            public void showMessage(String msg, boolean isFromCache) {
                showHongbao(hongbaoModel, isFromCache);
                showYoloo(yolooModel, isFromCache);

                // 15 matches the rn page size sent in loadData, and the first argument is true
                // only for the first page.
                adapter.loadPageWithOptions(preCreateTime == 0,
                        15,
                        isFromCache ? refreshLayout : refreshLayout, isFromCache ? cachedItems : networkItems,
                        isFromCache,
                        isFromCache
                );

                // refreshKey runs only after a first page from the network, never for cached pages
                // or load-more.
                if (preCreateTime == 0 && !isFromCache) {
                    adapter.refreshKey(getBaseActivity().pageHelper.getMainHandler());
                }

                // Coins from a cached body never show; a network body with scores 3 shows 3 coins.
                if (scores > 0 && !isFromCache) {

                    if (rewardToast == null) {
                        rewardToast = new CoinFloatView(getBaseActivity());
                    }

                    rewardToast.showCoins(scores);
                }

                // When the server's province differs from the stored location text, the stored
                // text is replaced by it and the stored lat and lon are kept; saveLocal acts on
                // this only for the "local" tab.
                if (LocalStateHolder.getInstance().getLocalModel() != null && !TextUtils.isEmpty(province) && !province.equals(LocalStateHolder.getInstance().getLocalModel().text)) {
                    double lon = LocalStateHolder.getInstance().getLocalModel().lon;
                    double lat = LocalStateHolder.getInstance().getLocalModel().lat;
                    saveLocal(province, lat, lon);
                }

                if (stickyHeader != null) {
                    // On the first network-backed first page, the header shows only if rows
                    // arrived; an empty first page hides it. firstLoad is cleared only after this
                    // check, which needs its old value.
                    if (preCreateTime == 0 && firstLoad && !isFromCache) {
                        stickyHeader.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    }
                }

                // Until a response that is not from the cache arrives, onVisible keeps loading on
                // every show.
                if (!isFromCache) {
                    firstLoad = false;
                }
            }

            @Override
            public void parseBody(JSONObject bodyJson, boolean fromCache) throws JSONException {
                super.parseBody(bodyJson, fromCache);

                // Each call starts a new list for its source, so a second parse from the same
                // source replaces the earlier items instead of adding to them.
                if (fromCache) {
                    cachedItems = new ArrayList<Object>();
                } else {
                    networkItems = new ArrayList<Object>();
                }

                // Both models are replaced on every response. Only responses not from the cache
                // fill them from "hongbao" and "yoloo", and only those read "province".
                hongbaoModel = new HongbaoModel();
                yolooModel = new YolooModel();

                if (!fromCache) {
                    hongbaoModel.parseFromJson(bodyJson.optJSONObject("hongbao"));
                    yolooModel.parseFromJson(bodyJson.optJSONObject("yoloo"));
                    // A missing key gives an empty province, which showMessage skips.
                    province = bodyJson.optString("province");
                }

                // On a nonzero errNo the list stays empty, and pageTime and scores keep their
                // earlier values.
                if (errNo == 0) {
                    // Cache bodies with errNo 0 also move pageTime, so the next load-more
                    // continues from whichever body was parsed last.
                    pageTime = bodyJson.optLong("pretime");
                    scores = bodyJson.optInt("scores");
                    JSONArray listJson = bodyJson.optJSONArray("list");

                    if (listJson != null) {
                        for (int i = 0; i < listJson.length(); i++) {
                            JSONObject itemJson = (JSONObject) listJson.get(i);
                            int itemType = itemJson.optInt("item_type");

                            // item_type 2 becomes an EventModel; any other value, including a
                            // missing key read as 0, becomes a QuestionModel. For
                            // [{item_type:2},{item_type:1}] the list becomes [EventModel,
                            // QuestionModel].
                            if (itemType == 2) {
                                (fromCache ? cachedItems : networkItems).add(new EventModel(itemJson));
                            } else {
                                (fromCache ? cachedItems : networkItems).add(new QuestionModel(itemJson));
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Prefers the stored LocalModel, then the last fix from LocationInfo, and otherwise adds no
     * location; a coordinate of exactly 0 counts as no fix, as does empty place text.
     */
    private void applyLocationParams(ApiRequest request) {
        if (!"local".equals(listConfig.key)) {
            return;
        }

        // 上一次定位过
        if (LocalStateHolder.getInstance().getLocalModel() != null && LocalStateHolder.getInstance().getLocalModel().lon != 0 && LocalStateHolder.getInstance().getLocalModel().lat != 0 && !TextUtils.isEmpty(LocalStateHolder.getInstance().getLocalModel().text)) {
            request.addParam("district", LocalStateHolder.getInstance().getLocalModel().text);
            request.addParam("lat", "" + LocalStateHolder.getInstance().getLocalModel().lat);
            request.addParam("lon", "" + LocalStateHolder.getInstance().getLocalModel().lon);
            return;
        }

        String city = LocationInfo.getInstance().city;
        double lat = LocationInfo.getInstance().latitude;
        double lng = LocationInfo.getInstance().longitude;

        // 之前定位过，存下来
        if (lng != 0 && lat != 0 && !TextUtils.isEmpty(city)) {
            request.addParam("district", city);
            request.addParam("lat", "" + lat);
            request.addParam("lon", "" + lng);

            saveLocal(city, lat, lng);
            return;
        }

        // With neither source usable, the request still goes out, only without district, lat and
        // lon.
        ToastHelper instance = ToastHelper.getInstance();
        instance.setText("获取定位失败");
        instance.setShortDuration();
    }

    /**
     * Only a valid model from a network response opens the dialog; cached responses never do.
     */
    private void showHongbao(HongbaoModel hongbaoModel, boolean isFromCache) {
        if (hongbaoModel != null && hongbaoModel.isValid() && !isFromCache) {
            new HongbaoDialog(getBaseActivity(), hongbaoModel).show();
        }
    }

    private void showYoloo(YolooModel yolooModel, boolean isFromCache) {
        if (yolooModel != null && yolooModel.isValid() && !isFromCache) {
            // Status 0, 1 and 2 each open a different dialog; any other status shows nothing.
            if (yolooModel.status == 0) {
                new YolooDialog(getBaseActivity(), yolooModel).show();
            }

            if (yolooModel.status == 1) {
                new HongbaoDialog2(getBaseActivity(), yolooModel).show();
            }

            if (yolooModel.status == 2) {
                new HongbaoConsultDialog(getBaseActivity(), yolooModel).show();
            }
        }
    }

    /**
     * page 0 is the "最新问题" tab and page 1 the "推荐问题" tab (see initTabHeader), so this sends type=0
     * or type=1.
     */
    private void applyTypeParam(final ApiRequest request) {
        if ("new".equals(listConfig.key)) {
            request.addParam("type", listConfig.page + "");
        }
    }

    /**
     * Writes only on the "local" tab, and only when nothing is stored or the province, lat or lon
     * differ by exact comparison. The in-memory holder changes at once, so a load started right
     * after uses the new place. The title change and the QuestionDetailItemHolder post wait for
     * the callback of the async save under KEY_LOCAL.
     */
    private void saveLocal(final String province, final double lat, final double lon) {
        if ("local".equals(listConfig.key)) {

            if (LocalStateHolder.getInstance().getLocalModel() == null || !province.equals(LocalStateHolder.getInstance().getLocalModel().text) || LocalStateHolder.getInstance().getLocalModel().lat != lat || LocalStateHolder.getInstance().getLocalModel().lon != lon) {
                LocalModel localModel = new LocalModel(province, lat, lon);
                LocalStateHolder.getInstance().setLocalModel(localModel);

                ObjectCache.saveAsync("KEY_LOCAL", localModel, getBaseActivity().pageHelper.getMainHandler(), new ObjectCache.ResultCallback<LocalModel>() {
                    @Override
                    public void onResult(final LocalModel result) {
                        listConfig.title = province;
                        EventBus.getDefault().post(new QuestionDetailItemHolder(listConfig));
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_list;
    }

    @Override
    protected void initViews() {
        // refreshLayout must be found first, because initEmptyView registers the empty view on it.
        refreshLayout = (PullRefreshLayout) findView(R.id.refreshLayout);
        initEmptyView();
        initTabHeader();
        refreshLayout.setPreLoad(10);

        adapter = new QuestionListAdapter(getBaseActivity(), listConfig);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(verticalRefreshListener);
        refreshLayout.addHeaderListener(headerListener);
    }

    /**
     * For "local", "crop" and "friend", the button opens the city picker, crop settings or popular
     * users, and the view becomes refreshLayout's empty view, which loadData shows and hides.
     * "new" and unknown keys return early, so none is registered for them.
     */
    private void initEmptyView() {
        final View empty = findView(R.id.empty);
        showGuide = PreferenceStore.getInstance().getBoolean("KEY_QUESTION_GUIDE_MINE_CONFIG", true);
        final TextView title = (TextView) empty.findViewById(R.id.title);
        final TextView content = (TextView) empty.findViewById(R.id.content);
        final TextView change = (TextView) empty.findViewById(R.id.change);

        guideView = findView(R.id.guideView);
        guideView.setVisibility(View.GONE);

        View.OnClickListener onClickListener = null;

        // A switch on a String needs a non-null key, so listConfig.key must be set here.
        switch (listConfig.key) {
            case "local": {
                title.setText("你没有开启定位服务");
                content.setText("强烈建议您 在系统设置中允许农医生的定位权限或点击继续选择您的位置");
                change.setText("继续");
                guideView.setVisibility(View.VISIBLE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (cityPopup == null) {
                            cityPopup = new SelectCityPopwindow(getBaseActivity(), QuestionListFragment.this, listConfig.title, "", "", true, false, false);
                        }

                        cityPopup.show();
                        guideView.setVisibility(View.GONE);
                    }
                };
                break;
            }

            case "crop": {
                title.setText("您还没有关注作物");
                content.setText("请先关注作物 关注后将展示这些作物的问题");
                change.setText("继续");
                guideView.setVisibility(View.VISIBLE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(getBaseActivity(), UserCropActivity.class);
                        getBaseActivity().startActivity(intent);
                        guideView.setVisibility(View.GONE);
                    }
                };
                break;
            }

            case "friend": {
                title.setText("您还没有好友");
                content.setText("请先去关注一些网友 关注后将展示他们参与的问题");
                change.setText("继续");
                guideView.setVisibility(View.VISIBLE);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(getBaseActivity(), UserPopularListActivity.class);
                        getBaseActivity().startActivity(intent);
                        guideView.setVisibility(View.GONE);
                    }
                };
                break;
            }

            case "new": {
                // Once the guide is dismissed the preference is false, so later instances return
                // here and show nothing.
                if (!showGuide) {
                    return;
                }

                // This view is never passed to setEmptyView, so only the button below hides it.
                empty.setVisibility(View.VISIBLE);
                title.setText("200元的现金奖励机会");
                content.setText("您撰写的优质回答将会推荐至首页\n更有机会获得200元的现金奖励");
                change.setText("我知道了");
                guideView.setVisibility(View.VISIBLE);

                change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        empty.setVisibility(View.GONE);
                        guideView.setVisibility(View.GONE);

                        PreferenceStore.getInstance().putBoolean("KEY_QUESTION_GUIDE_MINE_CONFIG", false);
                    }
                });

                return;
            }

            default: {
                return;
            }
        }

        // Reached only by "local", "crop" and "friend", each of which has set onClickListener.
        change.setOnClickListener(onClickListener);

        refreshLayout.setEmptyView(empty);
    }

    /**
     * "local" opens the city picker, "friend" opens popular users, and "new" switches between
     * latest and recommended; for "crop" and other keys, stickyHeader and tabTitle stay null.
     */
    private void initTabHeader() {
        switch (listConfig.key) {
            case "local": {
                stickyHeader = findView(R.id.stickyHeader);
                tabTitle = (TextView) findView(R.id.tabTitle);
                tabTitle.setText("切换省市");
                stickyHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Analytics.onEvent("question_list_tab_loc_chg");
                        if (cityPopup == null) {
                            cityPopup = new SelectCityPopwindow(getBaseActivity(), QuestionListFragment.this, listConfig.title, "", "", true, false, false);
                        }

                        cityPopup.show();
                    }
                });
                break;
            }

            case "crop": {
                break;
            }

            case "friend": {
                stickyHeader = findView(R.id.stickyHeader);
                tabTitle = (TextView) findView(R.id.tabTitle);
                tabTitle.setText("新的朋友");
                stickyHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(getBaseActivity(), UserPopularListActivity.class);
                        getBaseActivity().startActivity(intent);
                    }
                });
                break;
            }

            case "new": {
                stickyHeader = findView(R.id.stickyHeader);
                tabTitle = (TextView) findView(R.id.tabTitle);
                tabTitle.setText(listConfig.page == 0 ? "最新问题" : "推荐问题");

                // Sets the title to match page and posts it at once, so QuestionDetailItemHolder
                // subscribers get the starting label.
                listConfig.title = listConfig.page == 0 ? "最新" : "推荐";
                EventBus.getDefault().post(new QuestionDetailItemHolder(listConfig));

                // Flipping page changes the type that applyTypeParam sends, so the list scrolls to
                // the top and reloads from the first page.
                tabTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        String title = "";
                        if (listConfig.page == 0) {
                            Analytics.onEvent("question_list_res");
                            listConfig.page = 1;
                            title = "推荐问题";
                        } else {
                            listConfig.page = 0;
                            Analytics.onEvent("question_list_new");
                            title = "最新问题";
                        }

                        tabTitle.setText(title);

                        refreshLayout.scrollToPosition(0);
                        verticalRefreshListener.onRefresh();
                    }
                });
                break;
            }
        }

    }

    /**
     * Loads with the cache first and the spinner on, and repeats on each show until a network
     * response clears firstLoad; the null check skips calls made before initViews.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (firstLoad && refreshLayout != null) {
            loadData(0, true, true);
        }
    }

    /**
     * Other tabs ignore the event, so only a "local" tab opens its city picker.
     */
    @Subscribe
    public void mainFragmentTabModelChangeLocalEvent(EmptyEventTwo event) {
        if ("local".equals(listConfig.key)) {
            if (cityPopup == null) {
                cityPopup = new SelectCityPopwindow(getBaseActivity(), this, listConfig.title, "", "", true, false, false);
            }

            cityPopup.show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so the handlers below run whether or not
        // the tab is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSubmitReply(final ReplyAddedHolder holder) {
        // Looks for a question whose qid equals the reply's questionId. Nothing happens when no row matches.
        Object found = adapter.findItem(new BaseRefreshAdapter.ItemMatcher<Object>() {
            @Override
            public boolean matches(final int position, final Object item) {
                return item instanceof QuestionModel && ((QuestionModel) item).qid == holder.reply.questionId;
            }
        });

        // Marks the question as answered and reposts it; this fragment's own updateQuestionModel
        // receives that event and refreshes the row through adapter.updateItem.
        if (found != null) {
            QuestionModel model = (QuestionModel) found;
            model.canAnswer = false;
            model.myReply = holder.reply;
            EventBus.getDefault().post(new QuestionUpdatedHolder(model));
        }
    }

    @Subscribe
    public void onSubmitUpdateReply(final ReplyUpdatedHolder holder) {
        // Same lookup as onSubmitReply, except that canAnswer is left unchanged.
        Object found = adapter.findItem(new BaseRefreshAdapter.ItemMatcher<Object>() {
            @Override
            public boolean matches(final int position, final Object item) {
                return item instanceof QuestionModel && ((QuestionModel) item).qid == holder.reply.questionId;
            }
        });

        if (found != null) {
            QuestionModel model = (QuestionModel) found;
            model.myReply = holder.reply;
            EventBus.getDefault().post(new QuestionUpdatedHolder(model));
        }
    }

    @Subscribe
    public void addQuestionModel(final QuestionHolder holder) {
        // Only the "new" tab takes posted questions; it inserts each one at the top and scrolls
        // there.
        if ("new".equals(listConfig.key)) {
            adapter.insertFirst(holder.question);
            refreshLayout.scrollToPosition(0);
        }
    }

    @Subscribe
    public void removeQuestionModel(final QuestionLoadedHolder holder) {
        // Every tab removes the question, whatever its key.
        adapter.removeItem(holder.question);
    }

    @Subscribe
    public void updateQuestionModel(final QuestionUpdatedHolder holder) {
        adapter.updateItem(holder.question);
    }

    /**
     * Only the province is used; city and district are ignored. The title and stored location
     * change before the refresh, so the reload's location params carry the new province.
     */
    @Override
    public void onCitySelected(final ProvinceModel provinceModel, final CityModel cityModel, final DistrictModel districtModel) {
        if ("local".equals(listConfig.key)) {
            listConfig.title = provinceModel.name;
            saveLocal(provinceModel.name, provinceModel.lat, provinceModel.lng);

            verticalRefreshListener.onRefresh();
        }
    }

    @Subscribe
    public void questionMainRefreshEvent(EmptyEventOne e) {
        // Keys other than the four listed are left alone.
        if (listConfig != null) {
            switch (listConfig.key) {
                case "local":
                case "crop":
                case "friend":
                case "new": {
                    refreshLayout.scrollToPosition(0);
                    verticalRefreshListener.onRefresh();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void questionMainRefreshEvent(StringFlagHolder holder) {
        // Matches on key; it always scrolls to the top, but reloads only when flag is true.
        if (holder.text.equals(listConfig.key)) {
            refreshLayout.scrollToPosition(0);
            if (holder.flag) {
                verticalRefreshListener.onRefresh();
            }
        }
    }

    /**
     * Left empty; selections from the popup arrive through onCitySelected.
     */
    @Override
    public void onLocationSelected(final String city, final double lat, final double lng) {

    }
}
