/*
 * Runs a paged search for the text passed in the extras and lists the matching catalog items in a
 * PullRefreshLayout through StoreCatalogItemAdapter, which also receives the qid, msgId and uid
 * extras. Every load needs a delivery address selected in AddressHolder; without one the screen
 * shows a toast and closes. Pull-to-refresh fetches the first page, and load-more asks for the
 * next one using the pageNumber and preTime cursor that each response stores back on the activity.
 * Tapping the empty view closes the screen.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.request.MarketSearchRequest;
import com.telrivel.peacantdoctor.store.expert.model.StoreCatalogItemModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositionSearchActivity extends BaseActivity
		implements StoreCatalogItemAdapter.IStoreCatalogItemItemAdapterListener, View.OnClickListener {

	private StoreCatalogItemAdapter adapter;
	private PullRefreshLayout refreshLayout;
	
	private View emptyView;
	/**
	 * pageNumber and preTime form the paging cursor copied from the last response. Both stay 0
	 * until a reply arrives, and they are sent only with follow-up pages.
	 */
	private int pageNumber = 0;
	private long preTime = 0;
	private int uid, msgId, qid;
	private String searchText;

	@Override
	protected void initData() {
		// Extras are read before super.initData(), so qid, msgId, uid and searchText are already
		// set when the base setup runs.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			qid = data.getInt("BUNDLE_QID");
			msgId = data.getInt("BUNDLE_MSGID");
			uid = data.getInt("BUNDLE_UID");
			searchText = data.getString("BUNDLE_SEARCH_TEXT");
		}
		super.initData();
	}

	/**
	 * With isFirstPage true, pn and preTime are left out so the search starts from the beginning;
	 * false sends the stored cursor. For example, after a reply with pageNum 2, the next load-more
	 * sends pn "2".
	 */
	private void loadItems(boolean isFirstPage) {
		if (AddressHolder.getInstance().getAddress() == null) {
			ToastHelper toast = ToastHelper.getInstance();
			toast.setText("请选择配送地址");
			toast.show();
			finish();
			return;
		}

		ApiRequest req = new MarketSearchRequest();
		req.addParam("rn", "15");
		req.addParam("s", searchText);
		req.addParam("stype", "1");
		// "".concat("" + id) just turns the address id into its string form; pn and preTime are
		// built the same way.
		req.addParam("addrid", "".concat("" + AddressHolder.getInstance().getAddress().id));
		if (!isFirstPage) {
			req.addParam("pn", "".concat("" + pageNumber));
			req.addParam("preTime", "".concat("" + preTime));
		}
		pageHelper.request(req, new ApiResponse() {

			// Each request gets its own list, so items parsed from one reply never leak into
			// another page.
			private ArrayList<StoreCatalogItemModel> models = new ArrayList<StoreCatalogItemModel>();

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
			}

			@Override
			public void showMessage(String msg, boolean fromCache) {
				super.showMessage(msg, fromCache);

				// The cursor and hasMore are read from the response object after parsing; a false
				// hasMore tells the adapter that no further page exists.
				pageNumber = pageNum;
				CompositionSearchActivity.this.preTime = preTime;
				adapter.loadPageWithNoMore(true, !hasMore, refreshLayout, models, fromCache);
			}

			@Override
			public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
				super.parseBody(body, fromCache);

				JSONArray catList = body.optJSONArray("catlist");
				// A reply without catlist leaves models empty, and that empty page is still passed
				// to the adapter.
				if (catList != null) {
					int size = catList.length();
					for (int i = 0; i < size; i += 1) {
						StoreCatalogItemModel model = new StoreCatalogItemModel(catList.optJSONObject(i));
						models.add(model);
					}
				}
			}
		});
	}

	@Override
	protected void initViews() {
		super.initViews();

		setContentView(R.layout.act_composition_search);

		titleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
		titleBar.setTitle("成分");
		titleBar.setBackButtonText("返回");

		emptyView = findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshLayout = (PullRefreshLayout) findViewById(R.id.searchrefresh);
		titleBar.setGotoTop(refreshLayout);

		adapter = new StoreCatalogItemAdapter(this, this, qid, msgId, uid);
		refreshLayout.setAdapter(adapter);
		refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}

			public void onLoadMore() {
				loadItems(false);
			}

			public void setRefreshing(boolean refreshing) {
			}

			public void onRefresh() {
				loadItems(true);
			}
		});
		refreshLayout.setEmptyView(emptyView);

		// The spinner is switched on before the initial first-page load, because no pull gesture
		// started this load.
		refreshLayout.setRefreshing(true);
		loadItems(true);
	}

	@Override
	public void onClick(View view) {
		if (RequestThrottle.isRapidClick()) {
			return;
		}
	}
}
