/*
 * Second step of editing a shop: lets the user pick a new front-page image and upload it, or skip
 * ahead. readIntentExtras takes the shop id and the current logo and licence paths, which
 * goToNextStep passes unchanged to ShopEditLicenceActivity. onActivityResult keeps the last picked
 * image in newLogoPath and previews it. submit() stores a fresh static pendingLogo, then uploads a
 * usable file through LogoUploadCallback or calls goToNextStep directly.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.shop.request.LogoUploadRequest;
import com.telrivel.peacantdoctor.util.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ShopEditLogoActivity extends BaseSlideActivity implements
		OnClickListener {

	private ImageView logoView;

	/**
	 * Current logo path from the "logo" extra; only forwarded to the next screen.
	 */
	String logoPath = "";

	/**
	 * Current licence path: drawn into licenseView here and forwarded unchanged.
	 */
	String licencePath = "";

	/**
	 * Newly picked logo; empty means the current one is kept.
	 */
	String newLogoPath = "";

	boolean canSubmit = true;

	int shopId;
	
	/**
	 * Replaced on every submit and sent later by ShopEditOtherImgActivity.submit().
	 */
	public static LogoUploadRequest pendingLogo;

	@Override
	protected void initView() {
		super.initView();

		// Same layout resource as the licence screen; only the tip, title and toast texts differ.
		setContentView(2130903111);

		TextView tip = (TextView)findViewById(R.id.tip);
		tip.setText("点击相机重新上传\n或直接点击下一步跳过修改");
		
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);

		logoView = (ImageView) findViewById(R.id.logoView);
		ImageView licenceImg = (ImageView)findViewById(R.id.licenseView);
		// An empty licence path shows the placeholder resource; otherwise Picasso loads the path.
		if(TextUtils.isEmpty(licencePath)){
			licenceImg.setImageResource(2130837649);
		} else {
			Picasso.with(PDApplication.getInstance()).load(this.licencePath)
				.b(2130837702)
				.into(licenceImg);
		}
		logoView.setOnClickListener(new EditLogoImageClickListener(this));

		titleBar.setTitle("选择店面首页图");
		titleBar.setSubmitButtonText(2131034171);
		titleBar.setSubmitOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});

		Toast.makeText(this.getApplicationContext(), "点击相机，选择店面首页图",
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.shopId = bundle.getInt("sid", 0);
			logoPath = bundle.getString("logo", "");
			licencePath = bundle.getString("licence", "");
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			// Only request code 1 with data replaces newLogoPath, and the last entry in the
			// returned list is kept.
			if (requestCode == 1 && data != null) {
				ArrayList<String> array = data
						.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
				Iterator<String> itor = array.iterator();
				// the last selected image wins
				while (itor.hasNext()) {
					newLogoPath = itor.next();
				}
			}

			// Runs for every result, so a cancelled pick keeps showing the earlier choice.
			File file = new File(newLogoPath);
			if (file.exists()) {
				Picasso.with(PDApplication.getInstance()).load(file)
					.b(200, 200).b()
					.b(2130837702)
					.into(this.logoView);
			} else {
				logoView.setImageResource(2130837649);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initView();
	}

	final void submit() {
		if (this.canSubmit) {
			this.canSubmit = false;

			this.showLoading(false, 2131034140);
			ShopEditLogoActivity.this.pendingLogo = new LogoUploadRequest();
			// An empty resolved path means no new logo was picked, so the flow moves on without
			// uploading.
			String path = FileUtils.resolvePath(this.newLogoPath);
			if (TextUtils.isEmpty(path)) {
				this.goToNextStep();
			} else {
				File file = new File(path);
				// A missing or zero-length file is treated like no selection.
				if (file.exists() && file.length() > 0L) {
					// Leaves canSubmit false and the loading shown; the activity and file go to
					// LogoUploadCallback.
					RequestHelper.uploadFile(file,
							new LogoUploadCallback(this, file));
				} else {
					this.goToNextStep();
				}
			}
			
		}
	}
	
	private void goToNextStep() {
		// Reset first, so the screen accepts another submit even if the navigation below throws.
		this.canSubmit = true;
		
		try {
			this.hideLoading();
			Intent it = new Intent();
			it.setClass(ShopEditLogoActivity.this, ShopEditLicenceActivity.class);
			it.putExtra("sid", shopId);
			// Forwards the original logo path, not newLogoPath.
			it.putExtra("logo", logoPath);
			it.putExtra("licence", licencePath);
			startActivity(it);
		} catch (Exception ex) {
		}

	}
}
