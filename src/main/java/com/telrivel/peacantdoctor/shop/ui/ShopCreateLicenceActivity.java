/*
 * Licence upload step of a shop application. Taps on the licence image go to
 * LicenceImageClickListener, and the title bar's submit button goes to LicenceSubmitClickListener,
 * each given this activity. onActivityResult stores a returned image path and previews it with
 * Picasso. uploadLicence uploads that file through requestManager and passes the file and a
 * LicenceUploadRequest to LicenceUploadCallback. canUpload stops a second upload from starting
 * while it is false.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.util.FileUtils;
import com.telrivel.peacantdoctor.shop.request.LicenceUploadRequest;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ShopCreateLicenceActivity extends BaseSlideActivity implements
		View.OnClickListener {

	/**
	 * Read from the sid extra; stays 0 when it is absent.
	 */
	int shopId;

	private ImageView licenceImage;

	@Override
	protected void initView() {
		super.initView();
		// initView sets its own content view before looking up views, because onCreate calls it
		// without doing so.
		setContentView(2130903109);
		BaseTitleBar btb = (BaseTitleBar) findViewById(R.id.title_bar);
		((TextView) findViewById(R.id.msgshop))
				.setText("用于审核，不对外公布");
		licenceImage = (ImageView) findViewById(R.id.licence);
		licenceImage.setOnClickListener(new LicenceImageClickListener(
				this));
		btb.setTitle("上传工商营业执照");
		btb.setSubmitButtonText(2131034171);
		btb.setSubmitOnClick(new LicenceSubmitClickListener(this));
		Toast.makeText(getApplicationContext(), "点击相机，上传工商营业执照", Toast.LENGTH_LONG).show();

	}

	@Override
	protected void initData() {
		super.initData();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			shopId = data.getInt("sid", 0);
		}
	}

	String imagePath = "";
	/**
	 * Set to false when an upload starts; uploadLicence itself sets it back only on the no-file
	 * paths.
	 */
	boolean canUpload = true;

	final void uploadLicence() {
		if (canUpload) {
			canUpload = false;
			showProgressDialog(false, 2131034140);

			LicenceUploadRequest req = new LicenceUploadRequest();
			// The resolved path has to name an existing, non-empty file; otherwise the flag is
			// restored and a toast asks the user to choose a picture.
			String path = FileUtils.resolvePath(imagePath);
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists() && file.length() > 0) {
					requestManager.uploadFile(file, new LicenceUploadCallback(this,
							file, req));
				} else {
					canUpload = true;
					Toast.makeText(getApplicationContext(), "请选择店面图片！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				canUpload = true;
				Toast.makeText(getApplicationContext(), "请选择店面图片！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception, for example from a null list returned by getStringArrayListExtra, ends
		// the method without changing the preview.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 1 with data sets imagePath to the last entry of the returned list;
			// other results keep the earlier path.
			if (requestCode == 1 && data != null) {
				ArrayList<String> resultList = data
						.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
				for (String result : resultList) {
					imagePath = result;
				}
			}
			// The preview is refreshed after every result: an existing file is loaded into
			// licenceImage through Picasso, and otherwise a fixed drawable resource is set.
			File f = new File(imagePath);
			if (f.exists()) {
				Picasso.with(PDApplication.getInstance())
						.load(f).b(200, 200)
						.b()
						.b(2130837702)
						.into(licenceImage);
			} else {
				licenceImage.setImageResource(2130837649);
			}
		} catch (Exception e) {
		}
	}

}
