/*
 * Shows a paged list of money flow entries in a PullRefreshLayout backed by MoneyDetailAdapter.
 * Refresh requests cursor 0, and load-more sends the pren cursor stored from the previous reply.
 * Every row model also carries the total and drawn amounts from its reply, and an empty first page
 * becomes one placeholder row so those amounts can still be shown. The fromExpert extra picks
 * which of two titles appears.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.expert.model.MoneyDetailModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailActivity extends BaseActivity {

	private PullRefreshLayout refreshLayout;
	
	private MoneyDetailAdapter adapter;
	
	/**
	 * Cursor taken from the last parsed reply's pren and sent by onLoadMore; it starts at 0, the
	 * same value refresh uses.
	 */
	private int page;
	
	private boolean fromExpert;
	
	private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
		
		@Override
		public void setRefreshing(boolean refreshing) {}
		
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
		
		@Override
		public void onLoadMore() {
			loadPage(page);
		}
		
		@Override
		public void onRefresh() {
			loadPage(0);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A pageIndex of 0 marks a first-page load. It decides whether errors stop the spinner,
	 * whether an empty list gets a placeholder row, and what the adapter is told.
	 */
	private void loadPage(int pageIndex) {
		ApiRequest req = new CustomUrlRequest("http://api.farmapp.example:8088/fortune/flowlist");
		req.addParam("pren", "".concat("" +pageIndex));
		req.addParam("rn", "15");
		
		pageHelper.request(req, new ApiResponse() {
			
			private ArrayList<MoneyDetailModel> models = new ArrayList<MoneyDetailModel>();

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				// Only a first-page failure switches the refresh spinner off here.
				if (pageIndex == 0) {
					refreshLayout.setRefreshing(false);
				}
			}
			
			@Override
			public void showMessage(String msg, boolean showToast) {
				super.showMessage(msg, showToast);
				
				if (errNo == 0) {
					// The first argument tells the adapter whether this is the first page, and 15
					// matches the rn value sent in the request.
					adapter.loadPage(pageIndex == 0, 15, refreshLayout, models);
				}
			}
			
			@Override
			public void parseBody(JSONObject body, boolean showToast) throws JSONException {
				super.parseBody(body, showToast);
				
				// optInt yields 0 when pren is absent, which points the next load-more back at the
				// start.
				page = body.optInt("pren");
				
				JSONArray listData = body.optJSONArray("list");
				
				// Both totals default to "0.00" when the reply omits them, so rows never carry
				// null amounts.
				String drawMoney = body.optString("drawmoney", "0.00");
				
				String totalMoney = body.optString("totalmoney", "0.00");
				
				// For example, a first page with an empty list yields a single row with empty true
				// and the two totals. A later page with an empty list adds no rows at all.
				if (pageIndex == 0 && listData.length() == 0) {
					MoneyDetailModel model = new MoneyDetailModel();
					model.total = totalMoney;
					model.drawMoney = drawMoney;
					model.empty = true;
					models.add(model);
				} else {
					for (int i = 0; i < listData.length(); i += 1) {
						MoneyDetailModel model = new MoneyDetailModel(listData.getJSONObject(i));
						model.total = totalMoney;
						model.drawMoney = drawMoney;
						model.empty = false;
						models.add(model);
					}
				}
			}
		});
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			fromExpert = data.getBoolean("fromExpert");
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		setContentView(R.layout.act_money_detail);
		
		titleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
		titleBar.applyStatusBar(this);
		// getBoolean returns false when the extra is absent, so the second title is the default.
		titleBar.setTitle((fromExpert ? "奖励明细" : "交易明细"));
		
		refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh);
		
		adapter = new MoneyDetailAdapter(this);
		
		refreshLayout.setAdapter(adapter);
		refreshLayout.setOnVerticalRefreshListener(refreshListener);
		refreshLayout.setRefreshing(true);
		
		loadPage(0);
	}
}
