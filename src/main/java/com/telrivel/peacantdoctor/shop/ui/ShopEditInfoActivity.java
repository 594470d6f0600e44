/*
 * First step of editing an existing shop. The form holds name, address, phone, contact, intro and
 * product-category fields, plus a location picked through LocationButtonClickListener. submit()
 * copies the fields into a new ShopInfoRequest kept in the static pendingInfo without sending it,
 * then opens ShopEditLogoActivity with the shop id and the draft's logo and licence.
 * ShopEditOtherImgActivity later reads and sends pendingInfo, so this screen has to run first.
 * onResume reloads shop details through ShopDetailLoadCallback when the static pendingReload flag
 * is set.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.shop.model.ShopDraft;
import com.telrivel.peacantdoctor.shop.request.ShopDetailRequest;
import com.telrivel.peacantdoctor.shop.request.ShopInfoRequest;

public class ShopEditInfoActivity extends BaseSlideActivity {
	
	/**
	 * Static, so its value is shared beyond this instance. submit() forwards whatever it holds as
	 * the "sid" extra.
	 */
	public static int shopId;
	
	EditText nameInput;
	
	EditText addressInput;
	
	Button locationButton;
	
	EditText phoneInput;
	
	EditText chucaojiInput;
	
	EditText shachongjiInput;
	
	EditText shajunjiInput;
	
	EditText fertilizerInput;
	
	EditText seedInput;
	
	EditText contactInput;
	
	EditText introInput;
	
	/**
	 * Read in submit() for the logo and licence paths passed to the next screen.
	 */
	ShopDraft draft;
	
	/**
	 * Both coordinates stay 0 until a location result arrives, and submit() sends them only when
	 * both are above 0.
	 */
	double latitude;

	double longitude;
	
	/**
	 * Checked and cleared in onResume; when true, the shop details are requested again.
	 */
	public static boolean pendingReload = false;
	
	/**
	 * Built by submit() and sent later by ShopEditOtherImgActivity.submit(). Each new submit()
	 * here replaces it.
	 */
	public static ShopInfoRequest pendingInfo;
	
	@Override
	protected void initView() {
		// onCreate calls setContentView before this method, so these lookups resolve against the
		// loaded layout.
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);
		titleBar.setTitle("装修我的农资店");
		titleBar.setSubmitButtonText("下一步");
		titleBar.setSubmitOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});
		
		findViewById(R.id.profile).setVisibility(View.GONE);
		
		this.nameInput = (EditText)findViewById(R.id.nameInput);
		this.addressInput = (EditText)findViewById(R.id.addressInput);
		this.contactInput = (EditText)findViewById(R.id.contactInput);
		this.introInput = (EditText)findViewById(R.id.introInput);
		
		this.locationButton = (Button) findViewById(R.id.loc_btn_inpage);
		this.locationButton.setOnClickListener(new LocationButtonClickListener(this));
		
		this.phoneInput = (EditText)findViewById(R.id.phoneInput);
		this.chucaojiInput = (EditText)findViewById(R.id.chucaojiInput);
		this.shachongjiInput = (EditText)findViewById(R.id.shachongjiInput);
		this.shajunjiInput = (EditText)findViewById(R.id.shajunjiInput);
		this.fertilizerInput = (EditText)findViewById(R.id.fertilizerInput);
		this.seedInput = (EditText)findViewById(R.id.seedInput);
	}
	
	final void submit(){
		// A fresh request is made on each submit, so parameters from an earlier attempt do not
		// carry over.
		ShopEditInfoActivity.this.pendingInfo = new ShopInfoRequest();
		ShopEditInfoActivity.this.pendingInfo.addParam("name", this.nameInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("address", this.addressInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("phone", this.phoneInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("chucaoji", this.chucaojiInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("shachongji", this.shachongjiInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("shajunji", this.shajunjiInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("huafei", this.fertilizerInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("zhongzi", this.seedInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("contact", this.contactInput.getText().toString());
		ShopEditInfoActivity.this.pendingInfo.addParam("intro", this.introInput.getText().toString());
		
		// Both must be above zero. A location result that fell back to -1 fails this check and no
		// coordinates are added.
		if(this.latitude > 0 && this.longitude > 0){
			ShopEditInfoActivity.this.pendingInfo.addParam("lat", ""
					+ this.latitude);
			ShopEditInfoActivity.this.pendingInfo.addParam("lon", ""
					+ this.longitude);
		}
		
		Intent it = new Intent();
		it.setClass(ShopEditInfoActivity.this, ShopEditLogoActivity.class);
		it.putExtra("sid", shopId);
		it.putExtra("logo", this.draft.logo);
		it.putExtra("licence", this.draft.licence);
		// Only navigates; nothing is sent to the server from this screen.
		startActivity(it);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this result code is handled; every other result is ignored.
		if (resultCode == 6425) {
			try {
				// onActivityResult runs before onResume, so clearing the flag here stops the
				// following onResume from starting a detail reload.
				this.pendingReload = false;
				
				// Missing extras default to -1, which later fails the positive check in submit().
				this.latitude = data.getDoubleExtra("lat", -1);
				this.longitude = data.getDoubleExtra("lng", -1);

				// Shows both values to two decimals, e.g. 30.1234 and 120.5 display as 30.12 and
				// 120.50.
				this.locationButton.setText(String.format(
						"北纬：%.2f；东经：%.2f", latitude, longitude));
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, which looks up views immediately.
		setContentView(2130903107);
		initView();
	}
	
	@Override
	protected void onResume() {
		if(pendingReload){
			// Cleared before sending, so each time the flag is set triggers only one reload.
			pendingReload = false;
			
			final ShopDetailRequest request = new ShopDetailRequest();
			RequestHelper.sendRequest(request, new ShopDetailLoadCallback(this));
		}
		
		super.onResume();
	}
	
}
