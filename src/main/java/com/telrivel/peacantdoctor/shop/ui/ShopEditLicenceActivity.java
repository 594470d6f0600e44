/*
 * Third step of editing a shop: shows the current business-licence image, lets the user pick a
 * replacement, and uploads it if one was chosen. readIntentExtras reads the shop id and the
 * current licence path. onActivityResult keeps the last picked image in newLicencePath and
 * previews it. submit() puts a new LicenceUploadRequest in the static pendingLicence, then either
 * hands a usable file to LicenceUploadCallback or calls goToNextStep, which opens
 * ShopEditOtherImgActivity with the shop id.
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
import com.telrivel.peacantdoctor.shop.request.LicenceUploadRequest;
import com.telrivel.peacantdoctor.util.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ShopEditLicenceActivity extends BaseSlideActivity implements
		OnClickListener {

	private ImageView licenceView;

	/**
	 * Current licence image from the "licence" extra. An empty value shows the placeholder instead
	 * of loading it.
	 */
	private String licencePath = "";

	/**
	 * Newly picked image; empty means the user is keeping the current licence.
	 */
	String newLicencePath = "";

	boolean canSubmit = true;

	int shopId;
	
	/**
	 * Replaced on every submit and sent later by ShopEditOtherImgActivity.submit().
	 */
	public static LicenceUploadRequest pendingLicence;

	@Override
	protected void initView() {
		super.initView();

		setContentView(2130903111);

		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseTitleBar);
		
		TextView tip = (TextView)findViewById(R.id.tip);
		tip.setText("点击相机重新上传\n或直接点击下一步跳过修改\n用于审核，不对外公布,");

		// Taps go to the view with id logoView, while the existing licence is drawn into
		// licenseView.
		licenceView = (ImageView) findViewById(R.id.logoView);
		ImageView licenceImg = (ImageView)findViewById(R.id.licenseView);
		if(TextUtils.isEmpty(licencePath)){
			licenceImg.setImageResource(2130837649);
		} else {
			Picasso.with(PDApplication.getInstance()).load(this.licencePath)
				.b(2130837702)
				.into(licenceImg);
		}
		licenceView.setOnClickListener(new EditLicenceImageClickListener(this));

		titleBar.setTitle("上传工商营业执照");
		titleBar.setSubmitButtonText(2131034171);
		titleBar.setSubmitOnClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});

		Toast.makeText(this.getApplicationContext(), "点击相机，上传工商营业执照",
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void readIntentExtras() {
		super.readIntentExtras();

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.shopId = bundle.getInt("sid", 0);
			this.licencePath = bundle.getString("licence", "");
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == 1 && data != null) {
				ArrayList<String> array = data
						.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
				Iterator<String> itor = array.iterator();
				// the last selected image wins
				while (itor.hasNext()) {
					newLicencePath = itor.next();
				}
			}

			// Runs for every result, so a cancelled pick keeps showing the earlier choice.
			File file = new File(newLicencePath);
			if (file.exists()) {
				Picasso.with(PDApplication.getInstance()).load(file)
					.b(200, 200).b()
					.b(2130837702)
					.into(this.licenceView);
			} else {
				licenceView.setImageResource(2130837649);
			}
		} catch (Exception ex) {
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
			pendingLicence = new LicenceUploadRequest();
			// An empty resolved path means no new image, so the flow moves on without uploading;
			// skipping is allowed on this screen.
			String path = FileUtils.resolvePath(this.newLicencePath);
			if (TextUtils.isEmpty(path)) {
				this.goToNextStep();
			} else {
				File file = new File(path);
				// A missing or zero-length file is skipped the same way as no selection.
				if (file.exists() && file.length() > 0L) {
					// canSubmit stays false and the loading stays up here; the activity and file
					// are handed to LicenceUploadCallback.
					RequestHelper.uploadFile(file,
							new LicenceUploadCallback(this, file));
				} else {
					this.goToNextStep();
				}
			}
			
		}
	}
	
	private void goToNextStep() {
		// Reset before anything that can fail, so the screen accepts another submit even if
		// starting the next activity throws.
		this.canSubmit = true;
		
		// Failures while hiding the loading or starting the next screen are ignored.
		try {
			this.hideLoading();
			Intent it = new Intent();
			it.setClass(ShopEditLicenceActivity.this, ShopEditOtherImgActivity.class);
			it.putExtra("sid", shopId);
			startActivity(it);
		} catch (Exception ex) {
		}
	}
}
