/*
 * Lets a logged-in user pick up to five crops to follow and submit them. initViews wires a
 * category catalog list and a flat crop list, keeping them in step through scroll callbacks and
 * onCatalogSelected, and adds a search box that filters the crop list in a BackgroundTask.
 * loadCrops first replays the user's followed crops through onAddClick, then requests the plant
 * resource, flattening categories into allCrops and recording where each category starts.
 * onAddClick and each chip's close handler change selectedCrops and the chip row together.
 * submitCrops joins the selected keys into one comma-separated parameter, refreshes the user info
 * and finishes the screen.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.anim.ZuowuAnimationView;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.event.StringFlagHolder;
import com.telrivel.peacantdoctor.net.ResourceRequest;
import com.telrivel.peacantdoctor.question.model.CropCategory;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.FillInfoRequest;
import com.telrivel.peacantdoctor.user.widget.CropButtonView;
import com.telrivel.peacantdoctor.user.widget.CropCatalogAdapter;
import com.telrivel.peacantdoctor.user.widget.CropItemAdapter;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加用户关注作物
 */

public class UserCropActivity extends BaseSlideActivity
        implements CropCatalogAdapter.ICropCatalogAdapterListener,
        CropItemAdapter.ICropItemAdapterListener, OnClickListener {

    /**
     * Swipe-back is turned off, and initViews hides the back button, so the title bar offers only
     * the submit action.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.user_crop);

        BaseTitleBar title = (BaseTitleBar) findViewById(R.id.base_title_bar);

        title.setTitle("我关注的作物");
        title.setSubmitButtonText("完成");
        title.hideBackButton();

        // The title bar's submit button, labelled 完成, is the only path that sends the selection.
        title.setSubmitOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCrops();
            }
        });

        selectedScroll = (HorizontalScrollView) findViewById(R.id.crop_selected_from_catalog_scroll);
        flyAnimation = (ZuowuAnimationView) findViewById(R.id.crop_fly_animation);
        selectedContainer = (LinearLayout) findViewById(R.id.crop_selected_layout);

        catalogRefresh = (PullRefreshLayout) findViewById(R.id.crop_catalog_refresh);
        // Dragging is disabled on the catalog, and its onRefresh below only clears the refreshing
        // state, so this list never reloads by itself.
        catalogRefresh.setAllowDragged(false);
        catalogAdapter = new CropCatalogAdapter(this, this);
        catalogRefresh.setAdapter(catalogAdapter);
        catalogRefresh
                .setOnVerticalRefreshListener(new IVerticalRefreshListener() {

                    @Override
                    public void setRefreshing(boolean refreshing) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                    }

                    @Override
                    public void onLoadMore() {
                    }

                    @Override
                    public void onRefresh() {
                        catalogRefresh.setRefreshing(false);
                    }
                });

        itemRefresh = (PullRefreshLayout) findViewById(R.id.crop_item_refresh);
        itemRefresh.setAllowDragged(false);
        title.setGotoTop(itemRefresh);
        // itemAdapter is handed selectedCrops. The chip close handler and the end of the fly
        // animation call notifyDataSetChanged after that list changes, so the rows can redraw.
        itemAdapter = new CropItemAdapter(this, selectedCrops, this);
        itemRefresh.setAdapter(itemAdapter);
        itemRefresh
                .setOnVerticalRefreshListener(new IVerticalRefreshListener() {

                    // Holds the first visible position whose category label was last set; -1 means
                    // none yet, so the label text is rewritten only when that position changes.
                    private int lastFirstVisibleItem = -1;

                    @Override
                    public void setRefreshing(boolean refreshing) {
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        // Each scroll highlights the first visible crop row, updates the category
                        // label while no search is active, and moves the catalog selection to
                        // match.
                        int firstVisibleItem = itemRefresh.getLayoutManager()
                                .findFirstVisibleItemPosition();
                        int lastVisibleItem = itemRefresh.getLayoutManager()
                                .findLastVisibleItemPosition();
                        itemAdapter.setSelectedIndex(firstVisibleItem);
                        // While a search is active the label stays hidden, as afterTextChanged set
                        // it, so search results do not show a category heading.
                        if (searchInput.getText().length() == 0) {
                            categoryLabel.setVisibility(View.VISIBLE);
                            if (lastFirstVisibleItem != firstVisibleItem) {
                                lastFirstVisibleItem = firstVisibleItem;
                                categoryLabel.setText(itemAdapter
                                        .getItem(firstVisibleItem).fenlei);
                            }
                        }

                        // The top of the list always selects catalog entry 0. When the last crop
                        // row is visible, the last catalog entry is selected even if the first
                        // visible row belongs to an earlier category; with three categories
                        // scrolled to the end, position 2 is selected. Otherwise the first visible
                        // item's index field picks the entry.
                        if (firstVisibleItem == 0) {
                            catalogAdapter
                                    .setSelectedPosition(catalogRefresh, 0);
                        } else {
                            if (lastVisibleItem + 1 == itemAdapter.getItemCount()) {
                                catalogAdapter.setSelectedPosition(
                                        catalogRefresh,
                                        catalogAdapter.getItemCount() - 1);
                            } else {
                                catalogAdapter.setSelectedPosition(
                                        catalogRefresh,
                                        itemAdapter.getItem(firstVisibleItem).index);
                            }
                        }
                    }

                    @Override
                    public void onLoadMore() {
                    }

                    @Override
                    public void onRefresh() {
                        itemRefresh.setRefreshing(false);
                    }
                });

        // Runs once both adapters exist, because it replays followed crops into the chip row and
        // its response fills both adapters.
        loadCrops();

        searchInput = (EditText) findViewById(R.id.crop_item_search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button and shows the catalog and the category label;
                // any text reverses all three. The list is then filtered either way.
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                catalogRefresh.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                categoryLabel.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                filterCrops(s.toString());
            }
        });

        clearButton = findViewById(R.id.crop_item_search_clear);
        clearButton.setOnClickListener(this);

        categoryLabel = (TextView) findViewById(R.id.user_crop_category);
    }

    private PullRefreshLayout catalogRefresh;

    private PullRefreshLayout itemRefresh;

    private CropCatalogAdapter catalogAdapter;

    private CropItemAdapter itemAdapter;

    private EditText searchInput;

    private View clearButton;

    private HorizontalScrollView selectedScroll;

    private ZuowuAnimationView flyAnimation;

    private LinearLayout selectedContainer;

    private TextView categoryLabel;

    private final ArrayList<CropCategory> catalogList = new ArrayList<>();

    private final ArrayList<CropItemModel> allCrops = new ArrayList<>();

    private final ArrayList<CropItemModel> selectedCrops = new ArrayList<>();

    private boolean dataLoaded = false;

    /**
     * With an empty keyword the full allCrops list is restored at once. Otherwise matching runs
     * off the main thread, keeping each item whose py or name contains the keyword as a
     * case-sensitive substring. The not-loaded toast does not stop the filter, which then runs
     * over whatever allCrops holds.
     */
    private void filterCrops(final String keyword) {
        if (!dataLoaded) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("加载数据中，请稍后");
            toast.show();
        }

        if (TextUtils.isEmpty(keyword)) {
            itemAdapter.setKeyword(keyword);
            // A page size of Integer.MAX_VALUE puts the whole list on one page.
            itemAdapter.loadPage(true, Integer.MAX_VALUE, itemRefresh,
                    allCrops);
        } else {
            // Each call gets its own result list, so a slow earlier search cannot add entries to a
            // later one.
            final ArrayList<CropItemModel> matchedItems = new ArrayList<CropItemModel>();

            new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
                @Override
                protected Integer doInBackground() {
                    for (CropItemModel item : allCrops) {
                        if (item.py.contains(keyword)
                                || item.name.contains(keyword)) {
                            matchedItems.add(item);
                        }
                    }

                    // The returned number is unused; the matches travel back through matchedItems.
                    return 0;
                }

                @Override
                protected void onResult(Integer integer) {
                    // ignore results for a keyword that has since changed
                    if (searchInput.getText().toString().equals(keyword)) {
                        itemAdapter.setKeyword(searchInput.getText().toString());
                        itemAdapter
                                .loadPage(true, Integer.MAX_VALUE, itemRefresh,
                                        matchedItems);
                    }
                }
            }.execute();
        }
    }

    private void loadCrops() {
        // Followed crops are replayed with a null view. onAddClick then shows each chip at once
        // with no fly animation, and the five-crop limit and duplicate check still apply.
        showLoading();

        for (CropItemModel model : UserManager.getInstance().getUserModel().followedCrops) {
            onAddClick(model, null);
        }

        ApiRequest request = new ResourceRequest();
        request.addParam("need", "plants");

        pageHelper.request(request, new ApiResponse() {

            // Accumulators for one response. offset is the running crop count; categories with 4,
            // 6 and 3 crops get index 0, 4 and 10, the flat-list position of each category's first
            // crop.
            ArrayList<CropCategory> categories = new ArrayList<>();
            ArrayList<CropItemModel> items = new ArrayList<>();
            int offset = 0;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);

                // Both adapters are filled from the lists built in parseBody. If the body had no
                // plants array, those lists are empty here.
                catalogAdapter.loadPage(true, Integer.MAX_VALUE, catalogRefresh,
                        categories);
                itemAdapter.setKeyword(searchInput.getText().toString());
                itemAdapter.loadPage(true, Integer.MAX_VALUE, itemRefresh,
                        items);

                // Once set, filterCrops stops warning that data is still loading.
                dataLoaded = true;
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache)
                    throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray catalogs = body.optJSONArray("plants");
                // catalogList and allCrops are replaced only when the body carries a plants array;
                // otherwise they keep their previous contents.
                if (catalogs != null) {
                    for (int i = 0; i < catalogs.length(); i++) {
                        CropCategory category = new CropCategory(catalogs.optJSONObject(i), i);
                        category.index = offset;

                        categories.add(category);
                        items.addAll(category.crops);

                        offset += category.crops.size();
                    }

                    catalogList.clear();
                    catalogList.addAll(categories);

                    allCrops.clear();
                    allCrops.addAll(items);
                }
            }
        });
    }

    private void submitCrops() {
        // An empty selection shows a toast and sends nothing.
        if (selectedCrops.size() == 0) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请选择一种作物");
            toast.show();

            return;
        }

        showLoading("发送中...");

        // Keys are joined with a comma after each one, then the last comma is cut; keys a, b and c
        // become "a,b,c".
        String cropKeys = "";
        for (int i = 0; i < selectedCrops.size(); i++) {
            cropKeys += selectedCrops.get(i).key + ",";
        }

        if (cropKeys.endsWith(",")) {
            cropKeys = cropKeys.substring(0, cropKeys.lastIndexOf(","));
        }

        ApiRequest request = new FillInfoRequest();
        request.addParam("gzzuowu", TextUtils.isEmpty(cropKeys) ? " "
                : cropKeys);
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);

                // On errNo 0 the loading indicator stays up while user info is re-fetched. The
                // callback then posts both events, closes the screen and shows the success toast.
                // Any other errNo only hides the indicator so the user can submit again.
                if (errNo == 0) {
                    UserManager.getInstance().fetchUserInfo(
                            new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new StringFlagHolder("crop", true));
                                    EventBus.getDefault().post(new EmptyEventOne());
                                    UserCropActivity.this.finish();
                                    ToastHelper toast = ToastHelper.getInstance();
                                    toast.setText("提交成功");
                                    toast.setLongDuration();
                                    toast.show();
                                }
                            }, UserCropActivity.this.pageHelper);
                } else {
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void onAddClick(final CropItemModel model, final View view) {
        // While a fly animation is showing, further adds are ignored, so only one crop animates at
        // a time.
        if (flyAnimation.isShown()) {
            return;
        }

        // At five selected crops the add is refused with a toast that states the limit, and the
        // existing selection is left unchanged.
        if (selectedCrops.size() >= 5) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText(String.format(
                    "最多可关注%s个作物，取消关注后可添加关注另外的作物", 5));
            toast.setLongDuration();
            toast.show();
        } else {
            // Duplicates are detected with ArrayList.contains, which compares by
            // CropItemModel.equals.
            if (!selectedCrops.contains(model)) {
                final CropButtonView button = new CropButtonView(this);
                // When added from a tapped view, the chip stays invisible until the animation
                // lands on it; a replayed chip is visible at once.
                button.getInnerView().setVisibility(view == null ? View.VISIBLE : View.INVISIBLE);

                button.setOnClose(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing a chip removes both the view and the model, then refreshes the
                        // crop rows.
                        selectedContainer.removeView(button.getInnerView());
                        selectedCrops.remove(model);
                        itemAdapter.notifyDataSetChanged();
                    }
                });
                button.setInfo(model);

                selectedCrops.add(model);
                selectedContainer.addView(button.getInnerView());
                // From the fifth chip on, the row scrolls to its right end so the newest chip is
                // in view; otherwise it scrolls back to the left. The scroll is posted so it runs
                // on a later main-loop pass, after the chip has been added.
                if (selectedCrops.size() > 4) {
                    pageHelper.getMainHandler()
                            .postIfActive(new Runnable() {
                        @Override
                        public void run() {
                            selectedScroll
                                    .fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                } else {
                    pageHelper.getMainHandler()
                            .postIfActive(new Runnable() {
                        @Override
                        public void run() {
                            selectedScroll
                                    .fullScroll(HorizontalScrollView.FOCUS_LEFT);
                        }
                    });
                }

                if (view != null) {
                    // The tapped view is posted to, and the overlay flies from it to the chip. The
                    // end runnable reveals the chip, hides the overlay (which reopens onAddClick)
                    // and refreshes the rows.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            flyAnimation.setVisibility(View.VISIBLE);
                            flyAnimation.startTransition(view, button.getInnerView(),
                                    500, 2.0F, new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            // 结束的时候显示飞入的view
                                            button.getInnerView().setVisibility(View.VISIBLE);
                                            flyAnimation
                                                    .setVisibility(View.GONE);
                                            itemAdapter
                                                    .notifyDataSetChanged();
                                        }
                                    });
                        }
                    });
                }
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("已添加：）");
                toast.setShortDuration();
                toast.show();
            }
        }
    }

    @Override
    public void onCatalogSelected(CropCategory category) {
        // category.index is the flat-list position of the category's first crop, as set in
        // loadCrops, so the crop list jumps to that category's top.
        itemRefresh.scrollToOffset(category.index, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A user who is not logged in is sent to login and this screen finishes.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key release while the search box has text clears it and hides the keyboard, consuming
        // the event; a back press first empties the search and only a later one reaches the
        // default handling.
        if (searchInput.getText().length() > 0) {
            searchInput.setText("");

            hideKeyBoard(searchInput);
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == clearButton) {
            // Clearing the text fires afterTextChanged, which restores the catalog and the full
            // crop list.
            searchInput.setText("");
        }
    }
}
