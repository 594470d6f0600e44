/*
 * Lets a logged-in user pick up to five crops for a question. loadCrops requests the "plants"
 * resource; parseBody flattens the categories into one crop list and stores each category's
 * starting offset in it, and showMessage fills the catalog and crop adapters. Picked crops are
 * kept in selectedCrops, a list shared with CropItemAdapter, and each one shows as a
 * CropButtonView chip in a horizontal strip. The title bar's submit posts them as a
 * CropItemListHolder on EventBus and closes. Typing filters allCrops on a BackgroundTask.
 * Scrolling the crop list moves the letter indicator and the catalog highlight, and picking a
 * catalog entry scrolls the crop list to that category.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.CropItemListHolder;
import com.telrivel.peacantdoctor.net.ResourceRequest;
import com.telrivel.peacantdoctor.question.model.CropCategory;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.user.UserManager;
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
 * 选择作物
 */
public class SelectCropActivity extends BaseSlideActivity implements CropCatalogAdapter.ICropCatalogAdapterListener,
        CropItemAdapter.ICropItemAdapterListener, View.OnClickListener {

    private HorizontalScrollView cropScroll;

    /**
     * Crops passed in under "BUNDLE_CROPS"; loadCrops adds them as chips before the request.
     */
    private ArrayList<CropItemModel> initialCrops;

    private PullRefreshLayout catalogRefresh;

    private CropCatalogAdapter catalogAdapter;

    private PullRefreshLayout cropRefresh;

    private CropItemAdapter cropItemAdapter;

    private LinearLayout selectedContainer;

    private EditText searchEdit;

    private View clearButton;

    private TextView letterIndicator;

    private ZuowuAnimationView flyAnimView;

    private final ArrayList<CropCategory> catalogGroups = new ArrayList<>();

    /**
     * The full flattened crop list. It is read on the filter's background thread and written in
     * parseBody, both under this list's lock.
     */
    private final ArrayList<CropItemModel> allCrops = new ArrayList<>();

    /**
     * The same list object is given to CropItemAdapter, so the adapter sees adds and removes once
     * notified.
     */
    private final ArrayList<CropItemModel> selectedCrops = new ArrayList<>();

    /**
     * Set only in showMessage; until then filterCrops shows a loading toast.
     */
    private boolean cropsLoaded = false;

    /**
     * An empty keyword reloads the full list. Otherwise a background pass keeps crops whose py or
     * name contains the keyword as a case-sensitive substring. The toast for unloaded data does
     * not stop the filtering.
     */
    private void filterCrops(final String keyword) {
        if (!cropsLoaded) { //数据加载中
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("加载数据中，请稍后");
            toastHelper.show();
        }
        if (TextUtils.isEmpty(keyword)) {
            cropItemAdapter.setKeyword(keyword);
            cropItemAdapter.loadPage(true, Integer.MAX_VALUE, cropRefresh, allCrops);

        } else {
            final ArrayList<CropItemModel> filtered = new ArrayList<>();

            new BackgroundTask<Integer>(pageHelper.getMainHandler()) {

                @Override
                protected Integer doInBackground() {
                    synchronized (allCrops) {
                        for (CropItemModel cropItem : allCrops) {
                            if (cropItem.py.contains(keyword) || cropItem.name.contains(keyword)) {
                                filtered.add(cropItem);
                            }
                        }
                    }
                    return 0;
                }

                @Override
                protected void onResult(Integer result) {
                    // Drops stale results: typing "ab" then "abc" quickly discards the "ab" result
                    // if the box already reads "abc".
                    if (searchEdit.getText().toString().equals(keyword)) { //输入不同，不刷新
                        cropItemAdapter.setKeyword(searchEdit.getText().toString());
                        cropItemAdapter.loadPage(true, Integer.MAX_VALUE, cropRefresh, filtered);
                    }
                }
            }.execute();

        }
    }

    private void loadCrops() {
        showLoading();

        // Passing a null start view adds each chip straight away with no fly animation; the
        // five-crop limit and duplicate check still apply.
        if (initialCrops != null) {
            for (CropItemModel crop : initialCrops) {
                onAddClick(crop, null);
            }
        }

        ApiRequest apiRequest = new ResourceRequest();
        apiRequest.addParam("need", "plants");
        pageHelper.request(apiRequest, new ApiResponse() {
            // These belong to the response object. index is a running offset, so categories of
            // sizes 3 and 4 get index 0 and 3 over seven crops.
            ArrayList<CropCategory> categories = new ArrayList<>();
            ArrayList<CropItemModel> crops = new ArrayList<>();
            int index = 0;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Hides the loading view on error too; cropsLoaded stays false.
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                catalogAdapter.loadPage(true, Integer.MAX_VALUE, catalogRefresh, categories);
                // The adapter keeps the current search text as its keyword.
                cropItemAdapter.setKeyword(searchEdit.getText().toString());
                cropItemAdapter.loadPage(true, Integer.MAX_VALUE, cropRefresh, crops);
                cropsLoaded = true;
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray cropArrays = body.optJSONArray("plants");
                // Without a "plants" array, allCrops and catalogGroups keep their earlier
                // contents.
                if (cropArrays != null) {
                    for (int i = 0; i < cropArrays.length(); i++) {
                        CropCategory cropCategory = new CropCategory(cropArrays.optJSONObject(i), i);
                        cropCategory.index = index;
                        categories.add(cropCategory);
                        crops.addAll(cropCategory.crops);
                        index += cropCategory.crops.size();
                    }

                    catalogGroups.clear();
                    catalogGroups.addAll(categories);

                    synchronized (allCrops) {
                        allCrops.clear();
                        allCrops.addAll(crops);
                    }
                }
            }
        });
    }

    private void submitSelection() {
        if (selectedCrops.size() == 0) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("请选择一种作物");
            toastHelper.show();
            return;
        }
        EventBus.getDefault().post(new CropItemListHolder(selectedCrops));
        finish();
    }

    @Override
    public void onAddClick(final CropItemModel crop, final View startView) {
        // While a fly animation is showing, further adds are ignored.
        if (flyAnimView.isShown()) {
            return;
        }

        // Checked before the duplicate test, so with five picked even an already-picked crop gets
        // the limit message.
        if (selectedCrops.size() >= 5) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText(String.format("在一个提问中，最多可以涉及%s个作物，若要更换作物请取消后再重新添加。", 5));
            toastHelper.setLongDuration();
            toastHelper.show();
            return;
        }

        // The duplicate test uses CropItemModel equality; a repeat shows the "already added"
        // toast.
        if (!selectedCrops.contains(crop)) {
            final CropButtonView button = new CropButtonView(this);
            // With a start view, the chip stays invisible until the flying copy lands on it.
            button.getInnerView().setVisibility(startView != null ? View.INVISIBLE : View.VISIBLE);
            button.setOnClose(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing a chip removes the chip and the crop, then redraws the list so that
                    // crop shows as unpicked.
                    selectedContainer.removeView(button.getInnerView());
                    selectedCrops.remove(crop);
                    cropItemAdapter.notifyDataSetChanged();
                }
            });
            button.setInfo(crop);
            selectedCrops.add(crop);
            selectedContainer.addView(button.getInnerView());
            // Posted so the scroll runs after the new chip is added. Above four chips the strip
            // scrolls to the right end to show the newest one, otherwise to the left end.
            pageHelper.getMainHandler().postIfActive(selectedCrops.size() > 4 ? new Runnable() {
                @Override
                public void run() {
                    cropScroll.fullScroll(View.FOCUS_RIGHT);
                }
            } : new Runnable() {
                @Override
                public void run() {
                    cropScroll.fullScroll(View.FOCUS_LEFT);
                }
            });

            if (startView != null) { //播放动画
                // Posting on startView lets pending layout finish before the transition measures
                // both views.
                startView.post(new Runnable() {
                    @Override
                    public void run() {
                        flyAnimView.setVisibility(View.VISIBLE);
                        flyAnimView.startTransition(startView, button.getInnerView(), 500, 2f, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // The end callback reveals the chip, hides the animation view and
                                // redraws the list.
                                button.getInnerView().setVisibility(View.VISIBLE);
                                flyAnimView.setVisibility(View.GONE);
                                cropItemAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

        } else {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("已添加：）");
            toastHelper.setShortDuration();
            toastHelper.show();
        }
    }

    @Override
    public void onCatalogSelected(CropCategory category) {
        // category.index is the offset parseBody stored, so the category's first crop scrolls to
        // the top.
        cropRefresh.scrollToOffset(category.index, 0);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getExtras() != null) {
            initialCrops = getIntent().getExtras().getParcelableArrayList("BUNDLE_CROPS");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_crop);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("选择作物");
        titleBar.setSubmitButtonText("完成");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        cropScroll = (HorizontalScrollView) findViewById(R.id.scroll);
        flyAnimView = (ZuowuAnimationView) findViewById(R.id.animation);
        selectedContainer = (LinearLayout) findViewById(R.id.containerLL);

        catalogRefresh = (PullRefreshLayout) findViewById(R.id.catalogs);
        catalogRefresh.setAllowDragged(false);
        catalogAdapter = new CropCatalogAdapter(this, this);
        catalogRefresh.setAdapter(catalogAdapter);
        catalogRefresh.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                catalogRefresh.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {

            }

            @Override
            public void setRefreshing(boolean refreshing) {

            }
        });

        cropRefresh = (PullRefreshLayout) findViewById(R.id.crops);
        cropRefresh.setAllowDragged(false);
        // Tapping the title bar scrolls the crop list back to its first item.
        titleBar.setGotoTop(cropRefresh);
        cropItemAdapter = new CropItemAdapter(this, selectedCrops, this);
        cropRefresh.setAdapter(cropItemAdapter);
        cropRefresh.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            int lastFirstVisible = -1;

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                cropRefresh.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                // Updates the letter and catalog highlight from the visible range on every scroll.
                int start = cropRefresh.getLayoutManager().findFirstVisibleItemPosition();
                int end = cropRefresh.getLayoutManager().findLastVisibleItemPosition();

                cropItemAdapter.setSelectedIndex(start);
                // The letter shows only when there is no search text, and its text changes only
                // when the first visible crop changes.
                if (searchEdit.getText().length() == 0) {
                    letterIndicator.setVisibility(View.VISIBLE);
                    if (lastFirstVisible != start) {
                        lastFirstVisible = start;
                        letterIndicator.setText(cropItemAdapter.getItem(start).fenlei);
                    }
                }

                // At the top the first category is highlighted. When the last crop is visible (for
                // example, last visible 6 of 7), the last category is highlighted even if it is
                // too short to reach the top. Otherwise the first visible crop's index field
                // chooses the entry.
                if (start == 0) {
                    catalogAdapter.setSelectedPosition(catalogRefresh, 0);
                } else {
                    if (end + 1 == cropItemAdapter.getItemCount()) {
                        catalogAdapter.setSelectedPosition(catalogRefresh, catalogAdapter.getItemCount() - 1);
                    } else {
                        catalogAdapter.setSelectedPosition(catalogRefresh,
                                cropItemAdapter.getItem(start).index);
                    }
                }
            }

            @Override
            public void setRefreshing(boolean refreshing) {

            }
        });

        loadCrops();

        ((TextView) findViewById(R.id.search_header)).setText("我要提问的作物");
        searchEdit = (EditText) findViewById(R.id.search_input);
        searchEdit.setHint("输入作物名称，搜索您想提问的作物");
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the catalog and letter and hides the clear button; typed text
                // does the opposite.
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                catalogRefresh.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                letterIndicator.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                filterCrops(s.toString());
            }
        });
        clearButton = findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);

        letterIndicator = (TextView) findViewById(R.id.letter);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == clearButton) {
            // Clearing the text fires the watcher, which reloads the full list.
            searchEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in is sent to login and this screen closes.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release while text is in the search box clears it and hides the keyboard,
        // consuming the event, so Back first clears the search.
        if (searchEdit.getText().length() > 0) {
            searchEdit.setText("");
            hideKeyBoard(searchEdit);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
