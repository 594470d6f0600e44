/*
 * Lets the user choose between express delivery and self pick-up for one shop and then fetches the
 * resulting fee. The shop's contact, phone, pick-up address and current deliveryType arrive as a
 * ProductShopModel extra. Tapping an option rewrites deliveryType on that model and refreshes the
 * selection icons. The title bar's submit button sends the shop id, the address id from
 * AddressHolder and the delivery type. On success, a DeliveryModel holding the fee is posted on
 * EventBus inside a DeliveryHolder and the screen closes.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.order.event.DeliveryHolder;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.DeliveryModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryWayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The single source of the selection: its deliveryType drives both the icons and the submitted
	 * value, so what the user sees is what gets sent.
	 */
	private ProductWrapModel.ProductShopModel shopProduct;
			
	private TextView contactText;
	private TextView phoneText;
	private TextView addressText;
	private TextView expressOption;
	private TextView pickupOption;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The request carries shop id, address id and delivery type as strings. parseBody builds the
	 * DeliveryModel, and showMessage then publishes it.
	 */
	private void submitFee() {
		AddressModel address = AddressHolder.getInstance().getAddress();
		ApiRequest req = new CustomUrlRequest("http://api.farmapp.example:8088/customer/order/submit/calcfee");
		req.addParam("shop", "".concat("" + shopProduct.shopId));
		req.addParam("addr", "".concat("" + address.id));
		req.addParam("delivery", "".concat("" + shopProduct.deliveryType));
		pageHelper.request(req, new ApiResponse() {
			
			// Filled in parseBody and read in showMessage; it stays null when parseBody does not
			// run.
			DeliveryModel delivery;
			
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				hideLoading();
			}
			
			@Override
			public void showMessage(String msg, boolean showToast) {
				super.showMessage(msg, showToast);
				// Only a success reply publishes the fee and closes the screen, so after a failure
				// the user can pick again and resubmit. hideLoading runs in both cases.
				if (errNo == 0) {
					EventBus.getDefault().post(new DeliveryHolder(delivery));
					finish();
				}
				hideLoading();
			}
			
			@Override
			public void parseBody(JSONObject body, boolean showToast) throws JSONException {
				super.parseBody(body, showToast);
				delivery = new DeliveryModel();
				delivery.shopId = shopProduct.shopId;
				delivery.deliveryType = shopProduct.deliveryType;
				// optDouble gives NaN when fee is missing or not numeric, and that NaN would then
				// reach the event's listener.
				delivery.fee = body.optDouble("fee");
			}
			
			@Override
			public void onComplete() {
				super.onComplete();
				showLoading();
			}
		});
	}
	
	/**
	 * Exactly one option gets the selected icon. A deliveryType other than 0 or 1 leaves both
	 * icons as the layout set them.
	 */
	private void updateDeliveryIcons() {
		// 0: express delivery, 1: self pick-up
		switch (shopProduct.deliveryType) {
		case 0:
			expressOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.addr_selected_icon, 0);
			pickupOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.noselection_icon, 0);
			break;
			
		case 1:
			expressOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.noselection_icon, 0);
			pickupOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.addr_selected_icon, 0);
			break;
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			shopProduct = data.getParcelable("BUNDLE_ProductModel");
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		setContentView(R.layout.act_delivery_way);
		
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
		titleBar.applyStatusBar(this);
		titleBar.setTitle("配送方式");
		titleBar.showSubmitButton();
		titleBar.setSubmitButtonText("提交");
		titleBar.setSubmitOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitFee();
			}
		});
		
		expressOption = (TextView) findViewById(R.id.choiceexpress);
		expressOption.setOnClickListener(this);
		pickupOption = (TextView) findViewById(R.id.choicepickup);
		pickupOption.setOnClickListener(this);
		
		View addressPanel = findViewById(R.id.addressinfofield);
		
		contactText = (TextView) addressPanel.findViewById(R.id.contact);
		phoneText = (TextView) addressPanel.findViewById(R.id.phone);
		addressText = (TextView) addressPanel.findViewById(R.id.address);
		
		// Without a shop model, the info texts keep their layout contents, and onClick ignores
		// option taps.
		if (shopProduct != null) {
			// Null fields are swapped for empty strings, because String.format would otherwise
			// print the word null after the label.
			contactText.setText(String.format("联系人：%s", (shopProduct.contact == null ? "" : shopProduct.contact)));
			phoneText.setText(String.format("电话：%s", (shopProduct.phone == null ? "" : shopProduct.phone)));
			addressText.setText(String.format("提货地址：%s", (shopProduct.address == null ? "" : shopProduct.address)));
			
			updateDeliveryIcons();
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before the selection can change.
		if (RequestThrottle.isRapidClick()) {
			return;
		}
		
		if (shopProduct == null) {
			return;
		}
		
		if (v == expressOption) {
			shopProduct.deliveryType = 0;
			updateDeliveryIcons();
		} else if (v == pickupOption) {
			shopProduct.deliveryType = 1;
			updateDeliveryIcons();
		}
	}
}
