/*
 * Lists the user's delivery addresses page by page and lets them pick one, add, edit, delete or
 * mark one as default. initData reads two launch flags. initViews builds the list and starts the
 * first load, and the pull-to-refresh listener drives later loads through loadAddresses and
 * pageHelper. EventBus events from the add and edit screens insert, remove, update or re-default
 * items in the adapter, and most are followed by refreshTitleBar so the title button and the
 * per-item edit flags stay in step. Picking an address either stores it app-wide and asks the
 * store index and cart to refresh, or hands it back through an event; either way the screen then
 * closes.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.customer.event.AddressAddHolder;
import com.telrivel.peacantdoctor.order.event.RefreshStoreIndexEvent;
import com.telrivel.peacantdoctor.order.event.AddressEditHolder;
import com.telrivel.peacantdoctor.order.event.AddressListHolder;
import com.telrivel.peacantdoctor.mall.order.event.RefreshCartEvent;
import com.telrivel.peacantdoctor.order.event.AddressSelectHolder;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.shop.holder.SelectedAddressHolder;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.widget.AddressSelectListener;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AddressSelectListener {

    private AddressAdapter adapter;
    private TextView addButton;
    private PullRefreshLayout refreshLayout;


    /**
     * Paging cursor copied from each list response. It is only sent on load-more, so a refresh
     * always asks for the first page again.
     */
    private int pageNumber = 0;
    private long preTime = 0;

    /**
     * True while the user has switched the list into manage mode from the title bar. When
     * lockEditMode is set this flag has no effect, because edit mode stays on.
     */
    private boolean manageMode = false;
    private boolean lockEditMode = false;
    /**
     * When set, a picked address is returned through SelectedAddressHolder instead of replacing
     * the app-wide address.
     */
    private boolean esAddress = false;

    /**
     * refresh true asks for the first page and replaces the list; false appends the next page
     * using the stored pageNumber and preTime. The page size sent is fixed at 15.
     */
    private void loadAddresses(final boolean refresh) {
        final ApiRequest request = new CustomUrlRequest("http://api.greenfield.example:8088/customer/address/list");
        request.addParam("uid", UserManager.getInstance().getUserModel().userId + "");
        request.addParam("rn", "15");
        if (refresh == false) {
            request.addParam("pn", pageNumber + "");
            request.addParam("preTime", preTime + "");
        }

        pageHelper.request(request, new ApiResponse() {

            // Filled by parseBody before showMessage reads it. A new list is created for each
            // request, so pages never mix.
            ArrayList<AddressModel> addresses = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // The spinner is only stopped here when this was a refresh.
                if (refresh) refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // The cursor is saved before errNo is checked, so it is updated even when the
                // server reports an error.
                AddressManagerActivity.this.pageNumber = pageNum;
                AddressManagerActivity.this.preTime = preTime;
                if (errNo == 0) {
                    // When a first-page load returns no addresses, the add screen opens straight
                    // away, unless the list was opened in locked edit mode.
                    if (!lockEditMode && refresh && addresses.size() == 0) {
                        Intent intent = new Intent(AddressManagerActivity.this, AddressEditctivity.class);
                        intent.putExtra("title", "添加地址");
                        startActivity(intent);
                    }
                    // !hasMore tells the adapter that no further page follows.
                    adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, addresses, fromCache);

                    // Re-applies the current edit flag to the items just loaded.
                    refreshTitleBar();
                }
            }

            @Override
            public void parseBody(JSONObject jobj, boolean fromCache) throws JSONException {
                super.parseBody(jobj, fromCache);
                JSONArray list = jobj.optJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    AddressModel address = new AddressModel(list.getJSONObject(i));
                    addresses.add(address);
                }


            }

        });
    }

    /**
     * Sends the item flagged isdef, as found by the adapter's matcher, to the server as the new
     * default. Nothing is sent if no item is flagged. In locked edit mode a successful save also
     * closes the screen.
     */
    private void setDefaultAddress() {
        final AddressModel defaultAddress = adapter.findItem(new BaseRefreshAdapter.ItemMatcher<AddressModel>() {
            @Override
            public boolean matches(int position, AddressModel item) {
                return item.isdef;
            }
        });
        if (defaultAddress == null) return;

        final ApiRequest request = new CustomUrlRequest("http://api.greenfield.example:8088/customer/address/submit/setdefaultaddr");
        request.addParam("id", defaultAddress.id + "");

        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("设置成功");
                    toastHelper.show();

                    if (lockEditMode) {
                        finish();
                    }
                }
            }

            @Override
            public void parseBody(JSONObject jobj, boolean fromCache) throws JSONException {
                super.parseBody(jobj, fromCache);
            }

        });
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

    /**
     * The title button shows the submit label in lockEditMode or manageMode and the manage label
     * otherwise. In lockEditMode a tap only saves the default. Otherwise a tap toggles manageMode,
     * saving the default when leaving it, then redraws the bar. Every non-null item then gets
     * isEditMode to match, so call this after any change to the list or to the mode.
     */
    private void refreshTitleBar() {
        titleBar.setSubmitButtonText(lockEditMode || manageMode ? "提交" : "管理");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockEditMode)
                    setDefaultAddress();
                else {
                    if (manageMode) {
                        setDefaultAddress();
                        manageMode = false;
                    } else {
                        manageMode = true;
                    }
                    refreshTitleBar();
                }
            }
        });

        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<AddressModel>() {

            @Override
            public boolean matches(int position, AddressModel item) {
                return item != null;
            }

            @Override
            public void onMatched(int position, AddressModel item) {
                super.onMatched(position, item);
                item.isEditMode = lockEditMode ? true : manageMode;
            }
        });
    }

    /**
     * Called back by the adapter, which was given this activity as its AddressSelectListener.
     */
    @Override
    public void onAddressSelected(AddressModel address) {
        if (!esAddress) {
            // The address is stored app-wide first, so the store index and cart read the new one
            // when they handle the refresh events.
            AddressHolder.getInstance().setAddress(address);
            EventBus.getDefault().post(new RefreshStoreIndexEvent());
            EventBus.getDefault().post(new RefreshCartEvent());

        } else {
            EventBus.getDefault().post(new SelectedAddressHolder(address));
        }
        finish();
    }

    /**
     * A new address from the add screen goes on top, and the list scrolls there so it is visible.
     */
    @Subscribe
    public void onAddAddressEvent(AddressAddHolder holder) {
        adapter.insertFirst(holder.address);
        refreshLayout.scrollToPosition(0);
        refreshTitleBar();
    }

    @Subscribe
    public void onAddressDeleteEvent(AddressEditHolder holder) {
        adapter.removeItem(holder.address);
        refreshTitleBar();
    }

    /**
     * The event's address becomes default, and every other non-null item that is not equal to it
     * has isdef cleared, so setDefaultAddress later finds the chosen item.
     */
    @Subscribe
    public void onAddressSetDefaultEvent(final AddressListHolder holder) {
        holder.address.isdef = true;
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<AddressModel>() {

            @Override
            public boolean matches(int position, AddressModel item) {
                return item != null;
            }

            @Override
            public void onMatched(int position, AddressModel item) {
                super.onMatched(position, item);
                if (!item.equals(holder.address)) {
                    item.isdef = false;
                }
            }
        });
    }

    @Subscribe
    public void onAddressUpdateEvent(AddressSelectHolder holder) {
        adapter.updateItem(holder.address);
        refreshTitleBar();
    }

    /**
     * Throttled so a double tap can't open the add screen twice.
     */
    @Override
    public void onClick(View v) {

        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == addButton) {
            Intent intent = new Intent(this, AddressEditctivity.class);
            intent.putExtra("title", "创建新地址");
            startActivity(intent);
        }
    }

    /**
     * Missing extras leave both flags false, which means normal browse mode with app-wide
     * selection.
     */
    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lockEditMode = extras.getBoolean("BUNDLE_LOCKEDITMODE", false);
            esAddress = extras.getBoolean("BUNDLE_ESADDRESS", false);
        }
        super.initData();

    }

    /**
     * Shows the refresh spinner and requests the first page straight away. refreshTitleBar runs
     * first, so the title button is labelled before any data arrives.
     */
    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.addr_manager_layout);

        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("收货地址管理");
        titleBar.showSubmitButton();


        addButton = (TextView) findViewById(R.id.addr_add_btn);
        addButton.setOnClickListener(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_contener);
        refreshLayout.setRefreshing(true);
        refreshLayout.setAllowDragged(false);

        adapter = new AddressAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        refreshTitleBar();
        loadAddresses(true);
    }

    /**
     * Created as a field initializer, so it already exists when initViews attaches it. Only
     * load-more and refresh act; the other callbacks are empty.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadMore() {

            loadAddresses(false);
        }

        @Override
        public void onRefresh() {
            loadAddresses(true);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };
}
